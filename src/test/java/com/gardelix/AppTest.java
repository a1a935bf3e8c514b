package com.gardelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardelix.Activity.BookTurfActivity;
import com.gardelix.Activity.DashboardActivity;
import com.gardelix.Activity.LoginActivity;
import com.gardelix.Activity.TurfDetailActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the backend stand-in, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        BaseClass.mainURL = "http://127.0.0.1:" + server.port() + "/";
        BaseClass.imageURL = BaseClass.mainURL + "images/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run (answers, layout) until the condition holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the activity has started another one, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T click(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** The item view at that position, once the list has scrolled to it and laid it out. */
    protected static View item(RecyclerView list, int position) {
        waitFor("item " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs in through the launcher as the first seeded user. */
    protected static DashboardActivity signIn() {
        return signIn("9000000001", "secret1");
    }

    protected static DashboardActivity signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_mobile, mobile);
        type(login, R.id.ed_password, password);
        return click(login, R.id.btn_login, DashboardActivity.class);
    }

    /** Opens the turf's detail screen and, from its book button, the booking screen. */
    protected static BookTurfActivity openBooking(Activity from, String turfId) {
        TurfDetailActivity turf = Robolectric.buildActivity(TurfDetailActivity.class,
                new Intent(from, TurfDetailActivity.class).putExtra("turf_id", turfId)).setup().get();
        waitFor("the turf", () -> ((TextView) turf.findViewById(R.id.tv_turfname)).length() > 0);
        return click(turf, R.id.btn_booknow, BookTurfActivity.class);
    }

    /** Picks the date at that position and the first pitch, and waits for that pitch's slots. */
    protected static RecyclerView pick(BookTurfActivity booking, int date) {
        RecyclerView slots = booking.findViewById(R.id.rv_time);
        item(booking.findViewById(R.id.rv_date), date).performClick();
        item(booking.findViewById(R.id.rv_pitch), 0).performClick();
        settle();
        return slots;
    }

    /** Waits until no request of the screen is in flight (each one shows a progress dialog until answered). */
    protected static void settle() {
        waitFor("the answers", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** Book now, and the confirm dialog it shows. */
    protected static Dialog bookNow(BookTurfActivity booking) {
        booking.findViewById(R.id.bottom_panel).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the booking screen's "Booking completed successfully", and presses OK. */
    protected static void completed() {
        waitFor("the booking", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Booking completed successfully", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Books these slots of tomorrow on the first pitch of turf 1, which takes no advance; OK leads to the dashboard. */
    protected static DashboardActivity book(Activity from, int... slots) {
        BookTurfActivity booking = openBooking(from, "1");
        RecyclerView list = pick(booking, 1);
        for (int slot : slots) {
            item(list, slot).performClick();
            settle();
        }
        bookNow(booking).findViewById(R.id.btn_submit).performClick();
        completed();
        return next(booking, DashboardActivity.class);
    }

    /** Clicks the slot and waits for the total that the server computes. */
    protected static void choose(BookTurfActivity booking, int slot, String total) {
        item(booking.findViewById(R.id.rv_time), slot).performClick();
        TextView shown = booking.findViewById(R.id.tv_total_cost);
        waitFor("the total " + total, () -> shown.getText().toString().equals(total));
    }

    /** One slot's seeded price on the day that many days ahead: weekends cost more. */
    protected static int price(int daysAhead, int weekday, int weekend) {
        return LocalDate.now().plusDays(daysAhead).getDayOfWeek().getValue() >= 6 ? weekend : weekday;
    }
}
