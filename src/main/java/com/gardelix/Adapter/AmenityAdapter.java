/*
 * Binds amenity models to the rows of a RecyclerView, each row showing the amenity image and,
 * outside "dashboard" mode, its name. The fromwhere string passed to the constructor picks the row
 * layout in onCreateViewHolder. The holder and onBindViewHolder check the same string to decide
 * whether the name view exists and gets filled.
 */
package com.gardelix.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.gardelix.Model.AmenityModel;
import com.gardelix.R;

import java.util.List;

public class AmenityAdapter extends RecyclerView.Adapter<AmenityAdapter.MyViewHolder> {

    Context con;
    private List<AmenityModel> amenityList ;
    String fromwhere;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_amenity);
            // In "dashboard" mode the row layout has no name view, so name stays null and
            // onBindViewHolder must skip it; fromwhere must be non-null because equals is called
            // on it.
            if (!fromwhere.equals("dashboard")){
                name = view.findViewById(R.id.tv_name);
                // The font is loaded from assets once per created holder, not on each bind.
                Typeface typeface = Typeface.createFromAsset(con.getAssets(), "fonts/Lato-Regular.ttf");
                name.setTypeface(typeface);
            }
        }
    }

    public AmenityAdapter(Context con, List<AmenityModel> amenityList, String fromwhere) {
        this.con = con;
        this.amenityList = amenityList;
        this.fromwhere = fromwhere;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        if (fromwhere.equals("dashboard")){
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_amenities, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_amenity_detail, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AmenityModel amenity = amenityList.get(position);
        // The noimage drawable shows until the load finishes; the callback does nothing on success
        // or on error.
        Picasso.with(con).load(amenity.getImage()).
                placeholder(R.drawable.noimage).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {

            }
        });

        if (!fromwhere.equals("dashboard")){
            holder.name.setText(amenity.getName());
        }
    }

    @Override
    public int getItemCount() {
        return amenityList.size();
    }

}
