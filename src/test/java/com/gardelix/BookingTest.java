/*
 * Drives the booking flow end to end under Robolectric against the server that the base class
 * starts for each test. It uses AppTest's helpers to sign in, open a turf, pick a date and pitch,
 * click slots and wait for answers. Each test checks what the screens show and, where it needs to,
 * asks the server directly. The tests cover a turf that books with no advance, slot rules and
 * missing choices, an advance paid through the payment activity, and vouchers. Expected prices
 * come from price, so the chosen day's weekday or weekend rate is used.
 */
package com.gardelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardelix.Activity.BookTurfActivity;
import com.gardelix.Activity.DashboardActivity;
import com.payumoney.sdkui.ui.utils.StandInPaymentActivity;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void applyVoucher(BookTurfActivity booking, String code, String answer) {
        // Resetting first makes the wait depend on a toast shown after this click; otherwise an
        // earlier toast with the same text would end it at once.
        ShadowToast.reset();
        type(booking, R.id.ed_voucher, code);
        booking.findViewById(R.id.btn_apply_voucher).performClick();
        waitFor(answer, () -> answer.equals(toast()));
    }

    private static void unavailable(RecyclerView slots, int slot) {
        // The assertion follows the click with no wait, so the refusal must come from the slots
        // the screen already holds.
        ShadowToast.reset();
        item(slots, slot).performClick();
        assertEquals("Sorry, This slot is not available", toast());
    }

    @Test
    public void aTurfWithNoAdvanceBooksAtOnceAndTheSlotIsThenTaken() {
        DashboardActivity dashboard = signIn();
        BookTurfActivity booking = openBooking(dashboard, "1");
        // Date position 1 is tomorrow, as the confirm dialog's date check shows; position 0 is
        // today.
        pick(booking, 1);
        // Turf 1 charges 1000 a slot on weekdays and 1200 at weekends, so two slots on a Saturday
        // total 2400.
        int price = price(1, 1000, 1200);
        choose(booking, 0, "₹ " + price);
        choose(booking, 1, "₹ " + 2 * price);

        Dialog confirm = bookNow(booking);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertEquals("Green Field Arena", text(confirm, R.id.tv_turfname));
        assertEquals("Kakkanad, Kochi", text(confirm, R.id.tv_place));
        // Slot 0 starts at 6 AM and each slot lasts an hour, so slots 0 and 1 read 06:00 AM-08:00
        // AM.
        assertEquals("06:00 AM-08:00 AM", text(confirm, R.id.tv_time_slot));
        assertEquals(tomorrow.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", "
                + tomorrow.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + tomorrow.getDayOfMonth(), text(confirm, R.id.tv_date));
        assertEquals("5-a-side", text(confirm, R.id.tv_pitch));
        assertEquals("₹" + 2 * price, text(confirm, R.id.tv_cost));
        // Turf 1 takes no advance, so the advance is 0.0 and no payment screen starts before
        // completed.
        assertEquals("₹0.0", text(confirm, R.id.tv_advance_payment));
        confirm.findViewById(R.id.btn_submit).performClick();
        completed();
        next(booking, DashboardActivity.class);

        // A new booking screen reloads the slots, so the two just booked now answer as
        // unavailable.
        RecyclerView slots = pick(openBooking(dashboard, "1"), 1);
        unavailable(slots, 0);
        unavailable(slots, 1);

        // book takes slots 16 and 17 (10 PM and 11 PM), and a fresh screen opened from the
        // dashboard it returns finds them taken too.
        RecyclerView late = pick(openBooking(book(dashboard, 16, 17), "1"), 1);
        unavailable(late, 16);
        unavailable(late, 17);
    }

    @Test
    public void slotRulesAndMissingChoices() {
        BookTurfActivity booking = openBooking(signIn(), "1");
        // Waits for the date list without clicking it, so the first check runs with no date
        // chosen.
        item(booking.findViewById(R.id.rv_date), 0);
        booking.findViewById(R.id.bottom_panel).performClick();
        assertEquals("Please select date", toast());
        item(booking.findViewById(R.id.rv_date), 1).performClick();
        booking.findViewById(R.id.bottom_panel).performClick();
        assertEquals("Please select pitch", toast());
        RecyclerView slots = pick(booking, 1);
        booking.findViewById(R.id.bottom_panel).performClick();
        assertEquals("Please select time slot", toast());

        int price = price(1, 1000, 1200);
        // Slot 3 is not next to slot 1, so it is refused and the total stays at one price.
        choose(booking, 1, "₹ " + price);
        item(slots, 3).performClick();
        assertEquals("Select adjacent time slots", toast());
        choose(booking, 2, "₹ " + 2 * price);
        choose(booking, 0, "₹ " + 3 * price);
        // Slot 1 is now inside the run 0 to 2, and only an end can be removed, so unselecting it
        // is refused.
        item(slots, 1).performClick();
        assertEquals("Sorry, Can't unselect this slot ", toast());
        choose(booking, 0, "₹ " + 2 * price);

        pick(booking, 0);
        int started = 0;
        for (int hour = 6; hour < 24; hour++) if (LocalTime.of(hour, 0).isBefore(LocalTime.now())) started++;
        // The loop counts the hours from 6 to 23 that start before now. At 09:30, for example,
        // hours 6 to 9 have started, leaving 18 - 4 = 14 slots.
        assertEquals(18 - started, slots.getAdapter().getItemCount());
    }

    @Test
    public void theAdvanceIsPaidFirstAndAnUnpaidAnswerBooksNothing() throws Exception {
        DashboardActivity dashboard = signIn();
        BookTurfActivity booking = openBooking(dashboard, "2");
        pick(booking, 1);
        int price = price(1, 800, 1000);
        choose(booking, 0, "₹ " + price);
        Dialog confirm = bookNow(booking);
        // The advance is 20 percent of the cost, computed as a double: 800 / 100.0 * 20 gives
        // 160.0.
        assertEquals("₹" + price / 100.0 * 20, text(confirm, R.id.tv_advance_payment));
        confirm.findViewById(R.id.btn_submit).performClick();
        // Before paidWith is called, the payment answer counts as failed, so the screen shows the
        // failure and user 1 has no booking.
        pay(booking);
        assertEquals("Transaction failed, Please try again later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.answer("booking/getMyBookings", Map.of("auth", "1")).getJSONArray("bookings").length());

        // From here the payment reports success with id pay_42, which the server must store on the
        // booking.
        StandInPaymentActivity.paidWith("pay_42");
        bookNow(booking).findViewById(R.id.btn_submit).performClick();
        pay(booking);
        completed();
        // book_id 1 is this test's first booking, since the failed payment created none.
        Map<String, String> detail = Map.of("auth", "1", "book_id", "1");
        assertEquals("pay_42", server.answer("booking/bookingDetailView", detail).getJSONObject("booking").getString("payment_id"));
        assertEquals(String.valueOf(price / 100.0 * 20), server.answer("booking/bookingDetailView", detail).getJSONObject("booking").getString("cash_recieved"));
    }

    /** Runs the payment screen that the booking screen started and hands its answer back. */
    private static void pay(BookTurfActivity booking) {
        // The screen starts payment for a result. The test builds that activity from the same
        // intent, runs only create, and feeds its result back as the system would.
        ShadowActivity.IntentForResult started = shadowOf(booking).getNextStartedActivityForResult();
        Activity payment = Robolectric.buildActivity(StandInPaymentActivity.class, started.intent).create().get();
        shadowOf(booking).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    @Test
    public void vouchers() {
        DashboardActivity dashboard = signIn();
        BookTurfActivity booking = openBooking(dashboard, "1");
        EditText code = booking.findViewById(R.id.ed_voucher);
        // An empty code is flagged on the field itself; a filled code with no date chosen yet gets
        // the date toast instead.
        booking.findViewById(R.id.btn_apply_voucher).performClick();
        assertEquals("Enter voucher code", code.getError().toString());
        type(booking, R.id.ed_voucher, "FLAT100");
        booking.findViewById(R.id.btn_apply_voucher).performClick();
        assertEquals("Please select date", toast());

        pick(booking, 1);
        int price = price(1, 1000, 1200);
        choose(booking, 0, "₹ " + price);
        choose(booking, 1, "₹ " + 2 * price);
        applyVoucher(booking, "BOGUS", "Invalid Voucher code");
        applyVoucher(booking, "OLD50", "Voucher expired");
        applyVoucher(booking, "TENOFF", "Voucher applied ");
        // TENOFF takes off 10 percent as a float, e.g. 2000 * 0.9f gives 1800.0, shown without the
        // rupee prefix.
        assertEquals(String.valueOf(2 * price * 0.9f), ((TextView) booking.findViewById(R.id.tv_total_cost)).getText().toString());
        type(booking, R.id.ed_voucher, "FLAT100");
        booking.findViewById(R.id.btn_apply_voucher).performClick();
        assertEquals("Voucher already applied!", toast());
        // Unselecting slot 1 drops the total to one price and clears the code, so the voucher must
        // be applied again.
        choose(booking, 1, "₹ " + price);
        assertEquals("", code.getText().toString());
        applyVoucher(booking, "TENOFF", "Voucher applied ");
        Dialog confirm = bookNow(booking);
        // The confirm dialog shows the discounted cost, e.g. 1000 * 0.9f as ₹900.0.
        assertEquals("₹" + price * 0.9f, text(confirm, R.id.tv_cost));
        confirm.dismiss();

        // Picking again resets the slot choice, so slot 0 alone gives one price.
        pick(booking, 1);
        choose(booking, 0, "₹ " + price);
        applyVoucher(booking, "ONCE200", "Voucher applied ");
        // ONCE200 takes a flat 200 off, e.g. 1000 gives 800.0.
        assertEquals(String.valueOf(price - 200f), ((TextView) booking.findViewById(R.id.tv_total_cost)).getText().toString());
        bookNow(booking).findViewById(R.id.btn_submit).performClick();
        completed();

        BookTurfActivity again = openBooking(dashboard, "1");
        pick(again, 1);
        // Slot 2 is used because slot 0 was just booked.
        choose(again, 2, "₹ " + price);
        // ONCE200 was spent by the booking above, while FLAT100 still applies, e.g. 1000 - 100f
        // gives 900.0.
        applyVoucher(again, "ONCE200", "Voucher already used");
        applyVoucher(again, "FLAT100", "Voucher applied ");
        assertEquals(String.valueOf(price - 100f), ((TextView) again.findViewById(R.id.tv_total_cost)).getText().toString());
    }
}
