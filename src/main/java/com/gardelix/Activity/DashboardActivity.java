/*
 * Shows the dashboard without an action bar and wires three buttons, each to start its own screen.
 * This activity is not finished, so back from those screens returns here.
 */
package com.gardelix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gardelix.R;

public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().hide();
        Open(R.id.btn_favourites, FavouritesActivity.class);
        Open(R.id.btn_bookings, MyBookingsActivity.class);
        Open(R.id.btn_contact, ContactUsActivity.class);
    }

    /**
     * The anonymous listener captures screen, which is why it is final, and builds a fresh Intent
     * on every click.
     */
    private void Open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, screen));
            }
        });
    }
}
