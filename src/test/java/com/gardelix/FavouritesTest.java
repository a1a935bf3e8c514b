/*
 * Checks the favourites screen against the server's seeded data, where user 1 favours turfs 1 and
 * 2 in that order and user 2 favours none. Each test signs in, opens the list and waits until its
 * adapter holds the expected count before reading rows. It then checks the rows, pull-to-refresh,
 * removal by either control, the server's refusals, and the links from a row to a map, the turf
 * detail and booking. Removals change the server's in-memory favourites, so a screen opened later
 * reflects them.
 */
package com.gardelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardelix.Activity.BookTurfActivity;
import com.gardelix.Activity.DashboardActivity;
import com.gardelix.Activity.FavouritesActivity;
import com.gardelix.Activity.TurfDetailActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class FavouritesTest extends AppTest {

    private static FavouritesActivity favourites() {
        return click(signIn(), R.id.btn_favourites, FavouritesActivity.class);
    }

    /**
     * The adapter can still be null when the screen opens, because it is set once the server
     * answers, so both conditions are checked before the count is read.
     */
    private static RecyclerView loaded(FavouritesActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.rv_favourite);
        waitFor(count + " favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListTheTurfsAndPullToRefreshLoadsThemAgain() throws Exception {
        FavouritesActivity activity = favourites();
        // Two rows are expected because the server keeps user 1's favourites in a LinkedHashSet
        // seeded with "1" then "2". That keeps Green Field Arena first and City Sports Turf
        // second.
        RecyclerView list = loaded(activity, 2);
        View row = item(list, 0);
        // These values come straight from turf 1's seed: name, place and the rating string "4.5".
        assertEquals("Green Field Arena", text(row, R.id.tv_turfname));
        assertEquals("Kakkanad, Kochi", text(row, R.id.tv_place));
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals(4, ((RecyclerView) row.findViewById(R.id.rv_amenities)).getAdapter().getItemCount());
        assertEquals("City Sports Turf", text(item(list, 1), R.id.tv_turfname));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // The refresh listener sits in the private mListener field, so reflection reads it and the
        // test calls onRefresh directly instead of simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The old adapter is kept so the wait can tell that a reload installed a new one. This
        // passes only if the screen builds a fresh adapter on each load.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Refreshing is switched on first, so the later !isRefreshing check proves the screen
        // turned it off after the reload rather than it never being on.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the reload", () -> list.getAdapter() != before && !swipe.isRefreshing());
        // The count is still 2 because refreshing changes nothing on the server.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void removingByIconAndByTextDropsTheRowsOnTheServerAndTheLastShowsNoItem() {
        // The dashboard is kept so the favourites screen can be reopened from it at the end.
        DashboardActivity dashboard = signIn();
        FavouritesActivity activity = click(dashboard, R.id.btn_favourites, FavouritesActivity.class);
        RecyclerView list = loaded(activity, 2);
        // iv_remove is the icon and tv_remove the text control. On the server each one drops the
        // turf id from user 1's set and answers status true only when the user exists and the turf
        // was in the set.
        item(list, 0).findViewById(R.id.iv_remove).performClick();
        waitFor("one left", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Removed from favourites", toast());
        // While a row remains, the empty-state view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.lin_no_item).getVisibility());
        assertEquals("City Sports Turf", text(item(list, 0), R.id.tv_turfname));

        // This removes the last favourite, so lin_no_item must become visible.
        item(list, 0).findViewById(R.id.tv_remove).performClick();
        waitFor("none left", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_no_item).getVisibility());

        // A newly opened screen loads from the server, whose set for user 1 is now empty.
        // getMyFavourites answers status true with an empty array, proving the removals reached
        // the server.
        FavouritesActivity reopened = click(dashboard, R.id.btn_favourites, FavouritesActivity.class);
        waitFor("the empty list", () -> reopened.findViewById(R.id.lin_no_item).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSecondRemovalBeforeTheFirstIsShownRemovesItsOwnRow() throws Exception {
        FavouritesActivity activity = favourites();
        RecyclerView list = loaded(activity, 2);
        // The second row's view is captured before any removal, so it still belongs to City Sports
        // Turf while the first removal's answer is pending.
        View second = item(list, 1);
        // After the first tap, the loop polls the server's shared state directly until
        // getMyFavourites for auth "1" lists at most one turf. That call changes nothing, and
        // answer is synchronized with the HTTP handler.
        item(list, 0).findViewById(R.id.iv_remove).performClick();
        while (server.answer("favourite/getMyFavourites", Map.of("auth", "1")).getJSONArray("turfs").length() > 1) Thread.sleep(10);
        Thread.sleep(200); // the first answer reaches the main looper, which runs nothing until waitFor
        // The second removal uses the captured view. The wait for zero rows passes only if both
        // turfs end up gone from the list.
        second.findViewById(R.id.tv_remove).performClick();
        waitFor("none left", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_no_item).getVisibility());
    }

    @Test
    public void anEmptyListAndTheServersRefusals() {
        // User 2 has no entry in the server's favourites map, so getOrDefault yields an empty set
        // and the screen shows its empty state.
        FavouritesActivity none = click(signIn("9000000002", "secret2"), R.id.btn_favourites, FavouritesActivity.class);
        waitFor("the empty list", () -> none.findViewById(R.id.lin_no_item).getVisibility() == View.VISIBLE);

        // UserId is reset to "0", the value the app stores after it signs a user out (see
        // SignInTest), before signing in again as user 1.
        new BaseClass().setSharedPreferance(none, "UserId", "0");
        DashboardActivity dashboard = signIn();
        // Two screens load the same two favourites, so the second one still shows turf 1 after the
        // first screen removes it.
        RecyclerView first = loaded(click(dashboard, R.id.btn_favourites, FavouritesActivity.class), 2);
        RecyclerView second = loaded(click(dashboard, R.id.btn_favourites, FavouritesActivity.class), 2);
        item(first, 0).findViewById(R.id.iv_remove).performClick();
        waitFor("the removal", () -> first.getAdapter().getItemCount() == 1);
        // Turf 1 is no longer in the set, so the server answers status false with in_favourites
        // false. The screen shows "Not in favourites" and keeps both rows.
        item(second, 0).findViewById(R.id.tv_remove).performClick();
        waitFor("the refusal", () -> "Not in favourites".equals(toast()));
        assertEquals(2, second.getAdapter().getItemCount());

        // Dropping user "1" makes auth "1" unknown, so remove answers user false, which the screen
        // reports as "No user found".
        server.users.remove("1");
        item(second, 1).findViewById(R.id.iv_remove).performClick();
        waitFor("the refusal", () -> "No user found".equals(toast()));
    }

    @Test
    public void aRowOpensTheTurfWhichOpensBookingAndItsPlaceOpensAMap() {
        FavouritesActivity activity = favourites();
        RecyclerView list = loaded(activity, 2);
        // The map intent is built from turf 1's seeded lat 10.0159, lon 76.3419 and its name.
        item(list, 0).findViewById(R.id.lin_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:10.0159,76.3419 (Green Field Arena)", map.getDataString());

        // Tapping the row opens the turf detail with turf_id "1", whose fields fill in only after
        // the turf/getTurfDetails answer arrives.
        item(list, 0).performClick();
        TurfDetailActivity turf = next(activity, TurfDetailActivity.class);
        assertEquals("1", turf.getIntent().getStringExtra("turf_id"));
        waitFor("the turf", () -> ((TextView) turf.findViewById(R.id.tv_turfname)).length() > 0);
        assertEquals("Green Field Arena", text(turf.findViewById(android.R.id.content), R.id.tv_turfname));
        assertEquals("Kakkanad, Kochi", text(turf.findViewById(android.R.id.content), R.id.tv_place));
        RecyclerView amenities = turf.findViewById(R.id.rv_amenities);
        // Turf 1 is seeded with all five amenities, and amenity id 1, Parking, comes first.
        assertEquals(5, amenities.getAdapter().getItemCount());
        assertEquals("Parking", text(item(amenities, 0), R.id.tv_name));

        // Book now carries the loaded turf's id, name and place to the booking screen as extras.
        BookTurfActivity booking = click(turf, R.id.btn_booknow, BookTurfActivity.class);
        Intent extras = booking.getIntent();
        assertEquals("1", extras.getStringExtra("turf_id"));
        assertEquals("Green Field Arena", extras.getStringExtra("turf_name"));
        assertEquals("Kakkanad, Kochi", extras.getStringExtra("turf_location"));
    }
}
