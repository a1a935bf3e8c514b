/*
 * Checks the bookings list and its two detail screens against the server. A test books a slot,
 * opens My Bookings, waits for the last row's status, then opens that row's detail screen once its
 * fields have loaded. An upcoming booking can be dialled and cancelled with a reason, after which
 * it opens as cancelled and its slot can be booked again. Refusals cover a booking that can no
 * longer be cancelled, an unknown booking id and a user the server has dropped.
 */
package com.gardelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelix.Activity.BookTurfActivity;
import com.gardelix.Activity.CancelledDetailActivity;
import com.gardelix.Activity.DashboardActivity;
import com.gardelix.Activity.MyBookingsActivity;
import com.gardelix.Activity.UpcomingDetailActivity;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyBookingsTest extends AppTest {

    /**
     * The wait matches the end of the last row, such as "(booked)" or "(cancelled)", because the
     * list is reloaded after a cancel and may briefly show the old status.
     */
    private static ListView loaded(MyBookingsActivity bookings, String lastRowEnd) {
        ListView list = bookings.findViewById(R.id.lv_bookings);
        waitFor("the bookings", () -> list.getAdapter() != null
                && list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString().endsWith(lastRowEnd));
        return list;
    }

    /** Taps the row, and starts the detail screen it opens. */
    private static <T extends Activity> T open(ListView list, int row, Class<T> type) {
        list.performItemClick(null, row, row);
        T detail = next((Activity) list.getContext(), type);
        // Detail fields stay empty until bookingDetailView answers, so a non-empty turf name marks
        // the screen as loaded.
        waitFor("the booking", () -> ((TextView) detail.findViewById(R.id.tv_turfname)).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * These values come from turf 1 and pitch tp_id 1 ("5-a-side"). The slot text is the one the
     * booking sent.
     */
    private static void showsTheBooking(Activity detail, String day, String cost) {
        assertEquals("Green Field Arena", text(detail, R.id.tv_turfname));
        assertEquals("Kakkanad, Kochi", text(detail, R.id.tv_place));
        assertEquals("06:00 AM-08:00 AM", text(detail, R.id.tv_time_slot));
        assertEquals(day, text(detail, R.id.tv_date));
        assertEquals("5-a-side", text(detail, R.id.tv_pitch));
        assertEquals(cost, text(detail, R.id.tv_cost));
    }

    @Test
    public void anUpcomingBookingIsCancelledWithAReasonAndThenShowsAsCancelled() {
        DashboardActivity dashboard = book(signIn(), 0, 1);
        ListView list = loaded(click(dashboard, R.id.btn_bookings, MyBookingsActivity.class), "(booked)");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Each row reads turf name, a newline, the ISO date, two spaces, the slot, two spaces and
        // the status in brackets.
        assertEquals("Green Field Arena\n" + tomorrow + "  06:00 AM-08:00 AM  (booked)", list.getAdapter().getItem(0));

        UpcomingDetailActivity upcoming = open(list, 0, UpcomingDetailActivity.class);
        assertEquals("1", upcoming.getIntent().getStringExtra("book_id"));
        // The server charges pitch 1 at 1000 an hour, or 1200 when day_id is 6 or 7 (Saturday or
        // Sunday). The cost below is doubled because 06:00 to 08:00 spans two hourly slots.
        int price = price(1, 1000, 1200);
        // This matches the server's detail answer: the English full day name, a comma and a space,
        // then the ISO date.
        String day = tomorrow.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", " + tomorrow;
        showsTheBooking(upcoming, day, "Rs." + 2 * price);
        // The contact number is turf 1's seeded number, and callUsClick turns it into a tel: dial
        // intent.
        assertEquals("9847000001", text(upcoming, R.id.tv_contact_number));
        upcoming.callUsClick(null);
        Intent dial = shadowOf(upcoming).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9847000001", dial.getDataString());

        upcoming.findViewById(R.id.btn_cancel).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason is refused on the screen with a toast before the reason
        // is typed.
        reason.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Specify the reason", ShadowToast.getTextOfLatestToast());
        ((TextView) reason.findViewById(R.id.ed_reason)).setText("Rain");
        // The cancel succeeds because the booking starts tomorrow at 06:00. That is always at
        // least six hours away, so the server's two-hour refund rule holds.
        reason.findViewById(R.id.btn_confirm).performClick();
        MyBookingsActivity back = next(upcoming, MyBookingsActivity.class);
        assertEquals("Booking cancelled successfully", toast());
        // The same row now ends in "(cancelled)" and opens the cancelled detail screen instead.
        list = loaded(back, "(cancelled)");

        CancelledDetailActivity cancelled = open(list, 0, CancelledDetailActivity.class);
        showsTheBooking(cancelled, day, "Rs." + 2 * price);
        cancelled.backClick(null);
        next(cancelled, MyBookingsActivity.class);

        // The server's taken() skips cancelled bookings, so the 06:00 slot is offered again, here
        // at the one-hour price.
        BookTurfActivity booking = openBooking(dashboard, "1");
        pick(booking, 1);
        choose(booking, 0, "₹ " + price);
    }

    @Test
    public void refusalsAndBackFromAnUpcomingBooking() throws Exception {
        DashboardActivity dashboard = book(signIn(), 0);
        UpcomingDetailActivity upcoming = open(loaded(click(dashboard, R.id.btn_bookings, MyBookingsActivity.class), "(booked)"),
                0, UpcomingDetailActivity.class);
        upcoming.backClick(null);
        next(upcoming, MyBookingsActivity.class);

        // Booking 1 is cancelled directly on the server, so the screen opened next gets
        // refund_status false and refuses the cancel.
        server.answer("booking/cancelBooking", Map.of("auth", "1", "booking_id", "1", "reason", "Rain"));
        // The screen is rebuilt from the same intent, with book_id "1", so it loads the
        // now-cancelled booking.
        UpcomingDetailActivity late = Robolectric.buildActivity(UpcomingDetailActivity.class, upcoming.getIntent()).setup().get();
        waitFor("the booking", () -> ((TextView) late.findViewById(R.id.tv_turfname)).length() > 0);
        late.findViewById(R.id.btn_cancel).performClick();
        assertEquals("Sorry, You can't cancel this booking", toast());

        // There is no booking 99 for user 1, so bookingDetailView answers status false, which the
        // screen reports as an expired session.
        Robolectric.buildActivity(UpcomingDetailActivity.class, new Intent(dashboard, UpcomingDetailActivity.class).putExtra("book_id", "99")).setup();
        waitFor("the refusal", () -> "Sorry!, Your session has expired".equals(toast()));
        // The toast is cleared so the next wait, expecting the same text, cannot pass on the old
        // toast.
        ShadowToast.reset();
        // With user 1 dropped, the cancelled detail and the bookings list both get status false
        // and show the same message.
        server.users.remove("1");
        Robolectric.buildActivity(CancelledDetailActivity.class, upcoming.getIntent()).setup();
        waitFor("the refusal", () -> "Sorry!, Your session has expired".equals(toast()));
        ShadowToast.reset();
        Robolectric.buildActivity(MyBookingsActivity.class).setup();
        waitFor("the refusal", () -> "Sorry!, Your session has expired".equals(toast()));
    }
}
