/*
 * Lists the user's favourite turfs in a RecyclerView with pull-to-refresh. onCreate reads the
 * stored user id, binds the views, and calls GetFavouritesList both on startup and on every swipe
 * refresh. Each call posts the user id as "auth" and parses the returned "turfs" into
 * TurfListModel objects, each carrying its own AmenityModel list. A new FavouritesAdapter is then
 * built over the shared turfListModelList together with the empty-state layout. Both the success
 * and the error listener dismiss the progress dialog and stop the refresh spinner.
 */
package com.gardelix.Activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gardelix.Adapter.FavouritesAdapter;
import com.gardelix.BaseClass;
import com.gardelix.Model.AmenityModel;
import com.gardelix.Model.TurfListModel;
import com.gardelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesActivity extends AppCompatActivity {
    RecyclerView rv_favourite;
    BaseClass baseClass = new BaseClass();
    String user_id;
   /**
    * Handed to FavouritesAdapter; this class only makes it visible, when the server returns an
    * empty turf array.
    */
   public LinearLayout lin_no_item;
    FavouritesAdapter favouritesAdapter;
    TextView tv_no_item;
    Typeface typeface;
    TextView title;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A single list instance is kept for the whole activity; it is cleared on each reply and
     * refilled before being passed to the adapter.
     */
    List<TurfListModel> turfListModelList = new ArrayList<>();
    /**
     * Replaced with a new list for each turf, because reusing one list would leave every turf
     * model sharing the same amenities.
     */
    List<AmenityModel> amenitylist = new ArrayList<>();
    TurfListModel turfListModel;
    AmenityModel amenityModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        getSupportActionBar().hide();
        rv_favourite = findViewById(R.id.rv_favourite);
        lin_no_item = findViewById(R.id.lin_no_item);
        tv_no_item = findViewById(R.id.tv_no_item);
        title = findViewById(R.id.toolbar_title);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        user_id = baseClass.getSharedPreferance(getApplicationContext(),"UserId","");
        typeface = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        tv_no_item.setTypeface(typeface);
        title.setTypeface(typeface);
      // Starts the first load.
      GetFavouritesList();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the same request again, which also shows a progress dialog on top of the
                // swipe spinner.
                GetFavouritesList();
                }
        });

        // Sets the spinner colour to the app's primary colour resource.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }
    public void backClick(View view) {
        onBackPressed();
    }
    private void GetFavouritesList()
    {
        // Each call creates its own non-cancellable dialog, and only that call's listeners dismiss
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
       String url = BaseClass.mainURL+"favourite/getMyFavourites";
        StringRequest getreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                String result = response.replaceAll("\\n","");
                // Cleared before parsing so a refresh replaces the previous turfs instead of
                // appending duplicates.
                turfListModelList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String str_status = jsonObject.getString("status");
                    if (str_status.equals("true")) {
                        JSONArray turfs = jsonObject.getJSONArray("turfs");
                        // With an empty array the placeholder is shown, the loop does nothing, and
                        // an adapter is still attached over the empty list.
                        if(turfs.length()==0)
                        {
                            lin_no_item.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < turfs.length(); i++) {
                            JSONObject turf = turfs.getJSONObject(i);
                            String str_turf_id = turf.getString("turf_id");
                            String str_turf_name = turf.getString("turf_name");
                            String str_place = turf.getString("place");
                            // The cover_image value is a relative path that is appended to
                            // BaseClass.imageURL; amenity images are handled the same way below.
                            String str_cover_image= BaseClass.imageURL + turf.getString("cover_image");
                            String str_lat= turf.getString("lat");
                            String str_lon= turf.getString("lon");
                            String str_rating = turf.getString("rating");
                            JSONArray amenities = turf.getJSONArray("amenities");
                            amenitylist = new ArrayList<>();
                            for (int j = 0; j < amenities.length(); j++) {
                                JSONObject amenity = amenities.getJSONObject(j);
                                String str_amenity_id = amenity.getString("amenity_id");
                                String str_amenity = amenity.getString("amenity");
                                String str_image = BaseClass.imageURL+ amenity.getString("image");
                                amenityModel = new AmenityModel(str_amenity_id,str_amenity,str_image);
                                amenitylist.add(amenityModel);
                            }


                            // The constructor takes rating before place, which differs from the
                            // order in which the fields are read above.
                            turfListModel = new TurfListModel(str_turf_id,str_turf_name,str_rating,str_place,str_cover_image,str_lat,str_lon,amenitylist);
                            turfListModelList.add(turfListModel);
                        }

                        // A new adapter is created and attached on every load, rather than
                        // notifying an existing one.
                        favouritesAdapter = new FavouritesAdapter(getApplicationContext(),turfListModelList,lin_no_item);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        rv_favourite.setLayoutManager(layoutManager);
                        rv_favourite.setItemAnimator(new DefaultItemAnimator());
                        rv_favourite.setAdapter(favouritesAdapter);
                    }
                    else
                    {
                        // A non-true status gets the same generic message as a parse failure.
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Runs after the try/catch, so the dialog closes and the spinner stops on every
                // path through the success listener.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // The user id, read from shared preferences in onCreate, is the only parameter
                // sent.
                params.put("auth", user_id);

                return params;
            }
        };

        // Creates a new request queue on each load, including each swipe refresh.
        RequestQueue Queue = Volley.newRequestQueue(FavouritesActivity.this);
        Queue.add(getreq);
    }
}
