/*
 * Lists the signed-in user's bookings and opens the matching detail screen for a tapped one.
 * onCreate posts the stored UserId as auth to booking/getMyBookings. The answer fills two parallel
 * lists: bookings holds the raw JSON objects and rows holds the display text, and the ListView's
 * adapter is built from rows. The click handler relies on the two lists sharing indexes, using the
 * clicked position as an index into bookings.
 */
package com.gardelix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gardelix.BaseClass;
import com.gardelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingsActivity extends AppCompatActivity {
    ListView lv_bookings;
    /**
     * Holds the JSON of each shown row in list order; it is the only way back from a clicked
     * position to its book_id.
     */
    List<JSONObject> bookings = new ArrayList<>();
    BaseClass baseClass = new BaseClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookings);
        getSupportActionBar().hide();
        lv_bookings = findViewById(R.id.lv_bookings);
        lv_bookings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject booking = bookings.get(position);
                // optString returns an empty string for a missing key, so any status other than
                // exactly cancelled, including none, opens the upcoming detail screen.
                boolean cancelled = booking.optString("booking_status").equals("cancelled");
                Intent i = new Intent(MyBookingsActivity.this, cancelled ? CancelledDetailActivity.class : UpcomingDetailActivity.class);
                i.putExtra("book_id", booking.optString("book_id"));
                startActivity(i);
                // The list is not left on the back stack beneath the detail screen.
                finish();
            }
        });
        GetBookings(baseClass.getSharedPreferance(getApplicationContext(), "UserId", ""));
    }

    public void backClick(View view) {
        onBackPressed();
    }

    private void GetBookings(final String user_id) {
        String url = BaseClass.mainURL + "booking/getMyBookings";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Any status other than true is reported as an expired session, whatever its
                    // cause, and the list gets no adapter.
                    if (obj.getString("status").equals("true")) {
                        JSONArray array = obj.getJSONArray("bookings");
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject booking = array.getJSONObject(i);
                            // Items are appended as they are parsed, so if a later item throws,
                            // the earlier ones are already in bookings but the adapter is never
                            // set.
                            bookings.add(booking);
                            // Each row has two lines. For example, turf Arena with slot S and
                            // status cancelled gives Arena, then the date, S and (cancelled),
                            // separated by two spaces.
                            rows.add(booking.getString("turf_name") + "\n" + booking.getString("date") + "  "
                                    + booking.getString("slot") + "  (" + booking.getString("booking_status") + ")");
                        }
                        // simple_list_item_1 shows one TextView per row; the newline in each
                        // string supplies the second line.
                        lv_bookings.setAdapter(new ArrayAdapter<>(MyBookingsActivity.this, android.R.layout.simple_list_item_1, rows));
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!, Your session has expired", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id itself is what is sent as auth.
                params.put("auth", user_id);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
