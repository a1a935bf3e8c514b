/*
 * Lists the user's favourite turfs. Each row shows the name, place, rating, image and up to four
 * amenity icons, with controls to open the turf's details, open a map or remove the favourite.
 * Removing posts to favourite/remove, and only when the server answers "true" does it delete the
 * turf from the list and update the RecyclerView. When the list becomes empty it shows the
 * empty-state layout the caller passed in. The list is the caller's own object and is changed in
 * place.
 */
package com.gardelix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.gardelix.Activity.TurfDetailActivity;
import com.gardelix.BaseClass;
import com.gardelix.Model.AmenityModel;
import com.gardelix.Model.TurfListModel;
import com.gardelix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.MyViewHolder> {

    Context con;
    /**
     * The same list object the caller passed in; RemoveFavourites removes entries from it
     * directly.
     */
    private List<TurfListModel> Turflist ;
    /**
     * Overwritten on every bind, so it only refers to the adapter of the most recently bound row.
     */
    AmenityAdapter amenityAdapter;
    /**
     * These two fields are shared by all holders and are reassigned each time a holder is created.
     */
    Typeface typeface;
    Typeface typeface1;
    BaseClass baseClass = new BaseClass();
    /**
     * Made visible when the last favourite is removed; this adapter never hides it again.
     */
    LinearLayout no_item;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image,remove;
        TextView name, place, tv_remove;
        RatingBar ratingBar;
        LinearLayout location;
        Button booknow;
        ProgressBar progressBar;
        LinearLayout linearLayout;
        RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_turf);
            name = view.findViewById(R.id.tv_turfname);
            place = view.findViewById(R.id.tv_place);
            ratingBar = view.findViewById(R.id.ratingBar);
            location = view.findViewById(R.id.lin_location);
            booknow = view.findViewById(R.id.btn_booknow);
            // Hidden when the image load succeeds and left visible if the load fails.
            progressBar = view.findViewById(R.id.progressbar);
            linearLayout = view.findViewById(R.id.ll_main);
            recyclerView = view.findViewById(R.id.rv_amenities);
            remove = view.findViewById(R.id.iv_remove);
            tv_remove = view.findViewById(R.id.tv_remove);

            //set typeface
            typeface = Typeface.createFromAsset(con.getAssets(), "fonts/Lato-Regular.ttf");
            name.setTypeface(typeface);
            place.setTypeface(typeface);
            typeface1 = Typeface.createFromAsset(con.getAssets(), "fonts/Lato_Bold.ttf");
            booknow.setTypeface(typeface1);
            tv_remove.setTypeface(typeface);

        }
    }

    public FavouritesAdapter(Context con, List<TurfListModel> turfList, LinearLayout lin_no_item) {
        this.con = con;
        this.Turflist = turfList;
        this.no_item = lin_no_item;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favourite, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TurfListModel turf = Turflist.get(position);
        holder.name.setText(turf.getName());
        holder.place.setText(turf.getPlace());
        // A missing rating arrives as the text "null" and is shown as zero stars; any other value
        // must parse as a float, so "4.5" gives four and a half stars.
        if (!turf.getRating().equals("null")){
            holder.ratingBar.setRating(Float.parseFloat(turf.getRating()));
        }
        else {
            holder.ratingBar.setRating(0);
        }

        Picasso.with(con).load(turf.getImage()).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        // subList is a view over the turf's amenity list capped at four entries: six amenities
        // show the first four, two show both, and none leaves the row empty.
        final List<AmenityModel> subList = turf.getAmenityList().subList(0, Math.min(turf.getAmenityList().size(), 4));
        // "dashboard" mode selects the compact, icon-only amenity layout.
        amenityAdapter = new AmenityAdapter(con,subList, "dashboard");
        // Each bind sets a new horizontal layout manager and adapter on the row's nested list,
        // replacing whatever a recycled holder had before.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.recyclerView.setAdapter(amenityAdapter);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(con, TurfDetailActivity.class);
                i.putExtra("turf_id",turf.getId());
                // Starting an activity from a Context that is not an Activity requires a new task,
                // and con is a plain Context here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                con.startActivity(i);
            }
        });

        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a map query from the coordinates with the turf name as a label: latitude
                // 12.9, longitude 77.6 and the name Arena give "q=loc:12.9,77.6 (Arena)".
                String uri = "http://maps.google.com/maps?q=loc:" + turf.getLat() + "," + turf.getLon() + " ("+ turf.getName() + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                con.startActivity(intent);
            }
        });

        // The icon and the text label run the same removal; the user id is read at click time and
        // is empty when none is stored.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = baseClass.getSharedPreferance(con,"UserId","");
                RemoveFavourites(turf.getId(),userId,turf);
            }
        });

        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = baseClass.getSharedPreferance(con,"UserId","");
                RemoveFavourites(turf.getId(),userId,turf);
            }
        });

    }



    @Override
    public int getItemCount() {
        return Turflist.size();
    }

    /**
     * Sends the turf id and the stored user id. The model object is passed along so the row can be
     * found again when the reply arrives, since positions may have shifted in the meantime.
     */
    private void RemoveFavourites(final String turf_id, final  String user_id, final TurfListModel turf) {

        String url = BaseClass.mainURL+"favourite/remove";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String res = response.replaceAll("\\n", "");

                try {
                    JSONObject obj = new JSONObject(res);
                    String status = obj.getString("status");
                    if (status.equals("true")){
                        // Finds the turf in the current list with indexOf instead of using the
                        // position captured at bind time, which earlier removals can make stale.
                        int position = Turflist.indexOf(turf);
                        Turflist.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the rows after the removed one so their shifted positions are
                        // refreshed.
                        notifyItemRangeChanged(position, Turflist.size());

                        if (Turflist.size() == 0){
                            no_item.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(con, "Removed from favourites", Toast.LENGTH_SHORT).show();
                    }else{
                        // Both keys are read before either is checked, so a failure reply missing
                        // either key goes to the catch block. The user check wins when both are
                        // "false", and when neither is "false" no message is shown.
                        String users = obj.getString("user");
                        String in_favourites = obj.getString("in_favourites");

                        if (users.equals("false")){
                            Toast.makeText(con, "No user found", Toast.LENGTH_SHORT).show();
                        }else if(in_favourites.equals("false")){
                            Toast.makeText(con, "Not in favourites", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(con, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(con, "Network error", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> params = new HashMap<>();
                params.put("turf_id", turf_id);
                params.put("auth", user_id);
                return params;
            }
        };

        // A new request queue is built from the adapter's context for every removal.
        RequestQueue requestQueue = Volley.newRequestQueue(con);
        requestQueue.add(stringRequest);
    }

}
