/*
 * Shows one turf, chosen by the turf_id extra, and passes it to the booking screen. onCreate sets
 * up the views, a four-column amenity grid and the book button, then posts turf_id and the stored
 * UserId as auth to turf/getTurfDetails. The answer sets turf_name and turf_location, loads the
 * cover through Picasso and fills the grid with AmenityModel items. The book button forwards
 * turf_id, turf_name and turf_location as extras. If it is pressed before the answer arrives, the
 * name and location it sends are still null.
 */
package com.gardelix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gardelix.Adapter.AmenityAdapter;
import com.gardelix.BaseClass;
import com.gardelix.Model.AmenityModel;
import com.gardelix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurfDetailActivity extends AppCompatActivity {
    TextView tv_name, tv_place;
    ImageView iv_turf;
    RecyclerView rv_amenities;
    /**
     * turf_id comes from the launching intent; the other two are set only by a successful answer
     * and are read by the book button.
     */
    String turf_id, turf_name, turf_location;
    BaseClass baseClass = new BaseClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turf_detail);
        getSupportActionBar().hide();
        turf_id = getIntent().getStringExtra("turf_id");
        tv_name = findViewById(R.id.tv_turfname);
        tv_place = findViewById(R.id.tv_place);
        iv_turf = findViewById(R.id.iv_turf);
        rv_amenities = findViewById(R.id.rv_amenities);
        // The grid lays out four amenities per row.
        rv_amenities.setLayoutManager(new GridLayoutManager(this, 4));
        findViewById(R.id.btn_booknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TurfDetailActivity.this, BookTurfActivity.class);
                i.putExtra("turf_id", turf_id);
                i.putExtra("turf_name", turf_name);
                i.putExtra("turf_location", turf_location);
                // This screen is not finished, so back from the booking screen returns here.
                startActivity(i);
            }
        });
        GetDetails(baseClass.getSharedPreferance(getApplicationContext(), "UserId", ""));
    }

    public void backClick(View view) {
        onBackPressed();
    }

    private void GetDetails(final String user_id) {
        String url = BaseClass.mainURL + "turf/getTurfDetails";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("true")) {
                        JSONObject turf = obj.getJSONObject("turf");
                        // These are stored in fields as well as shown, because the book button
                        // forwards them.
                        turf_name = turf.getString("turf_name");
                        turf_location = turf.getString("place");
                        tv_name.setText(turf_name);
                        tv_place.setText(turf_location);
                        // The noimage drawable shows while loading. The URL is imageURL plus
                        // cover_image, e.g. a.jpg gives imageURL followed by a.jpg.
                        Picasso.with(getApplicationContext()).load(BaseClass.imageURL + turf.getString("cover_image"))
                                .placeholder(R.drawable.noimage).into(iv_turf);
                        JSONArray amenities = turf.getJSONArray("amenities");
                        List<AmenityModel> amenityList = new ArrayList<>();
                        for (int i = 0; i < amenities.length(); i++) {
                            JSONObject amenity = amenities.getJSONObject(i);
                            // Each amenity's image name is turned into a full URL the same way as
                            // the cover.
                            amenityList.add(new AmenityModel(amenity.getString("amenity_id"), amenity.getString("amenity"),
                                    BaseClass.imageURL + amenity.getString("image")));
                        }
                        // The list is built in full before the adapter is set. A JSONException on
                        // any amenity therefore leaves the grid empty, while the name, place and
                        // cover are already shown.
                        rv_amenities.setAdapter(new AmenityAdapter(getApplicationContext(), amenityList, "detail"));
                    } else {
                        Toast.makeText(getApplicationContext(), "No turf found", Toast.LENGTH_SHORT).show();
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
                // These are the two form fields: the turf from the intent, and the stored user id
                // sent as auth.
                params.put("turf_id", turf_id);
                params.put("auth", user_id);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
