/*
 * Shows the details of one booking fetched from the server. onCreate reads the stored user id and
 * the "book_id" intent extra, binds and styles the views, then calls Getdetails. Getdetails posts
 * both values to the booking detail endpoint and fills the text views from the "booking" object in
 * the reply. A blocking progress dialog stays up until the success or error listener dismisses it.
 * Leaving the screen, through the back button or backClick, opens MyBookingsActivity and finishes
 * this activity.
 */
package com.gardelix.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gardelix.BaseClass;
import com.gardelix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelledDetailActivity extends AppCompatActivity {
    /**
     * The tv_ views receive server values, while the lbl_ views are only given a typeface here.
     */
    TextView tv_name,tv_address,tv_time,tv_date,tv_pitch,tv_cost,lbl_time,lbl_pitch,lbl_cost;
    Typeface typeface1,typeface2;
    String book_id,user_id;
    BaseClass baseClass = new BaseClass();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_detail);
        getSupportActionBar().hide();
        // Falls back to an empty string when no "UserId" is stored, and that value is then sent as
        // "auth".
        user_id = baseClass.getSharedPreferance(getApplicationContext(),"UserId","");
        // Null when the launching intent carries no "book_id" extra.
        book_id = getIntent().getStringExtra("book_id");
        tv_name = findViewById(R.id.tv_turfname);
        tv_address = findViewById(R.id.tv_place);
        tv_time = findViewById(R.id.tv_time_slot);
        tv_date = findViewById(R.id.tv_date);
        tv_pitch = findViewById(R.id.tv_pitch);
        tv_cost = findViewById(R.id.tv_cost);
        lbl_time = findViewById(R.id.lbl_time);
        lbl_pitch= findViewById(R.id.lbl_pitch);
        lbl_cost = findViewById(R.id.lbl_cost);

        // The bold face is used only for the turf name; every other view gets the regular face.
        typeface2 = Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf");
        typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        tv_name.setTypeface(typeface2);
        tv_address.setTypeface(typeface1);
        tv_time.setTypeface(typeface1);
        tv_date.setTypeface(typeface1);
        tv_pitch.setTypeface(typeface1);
        tv_cost.setTypeface(typeface1);
        lbl_time.setTypeface(typeface1);
        lbl_pitch.setTypeface(typeface1);
        lbl_cost.setTypeface(typeface1);
        // Called last so every view is bound before the asynchronous reply can write to it.
        Getdetails();
    }
    private void Getdetails()
    {
        // Not cancellable, so the screen stays blocked until one of the two listeners dismisses
        // the dialog.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
      String url = BaseClass.mainURL+"booking/bookingDetailView";
        StringRequest getreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                // The regex "\\n" matches newline characters, which are stripped before the reply
                // is parsed.
                String result = response.replaceAll("\\n","");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String str_status = jsonObject.getString("status");
                    // The status is compared case-insensitively, and any value other than "true"
                    // is reported to the user as an expired session.
                    if(str_status.equalsIgnoreCase("true")){
                        JSONObject booking = jsonObject.getJSONObject("booking");
                        // Each getString throws JSONException when its key is absent, so a booking
                        // missing any of these twelve keys goes to the catch block and no view is
                        // filled.
                        String str_bookid = booking.getString("book_id");
                        String str_slot = booking.getString("slot");
                        String str_date = booking.getString("date");
                        String str_pitch = booking.getString("pitch");
                        String str_rate = booking.getString("rate");
                        String str_turfname = booking.getString("turf_name");
                        String str_place = booking.getString("place");
                        String str_day = booking.getString("day");
                        String str_paymenttype = booking.getString("payment_type");
                        String str_cashrecieved = booking.getString("cash_recieved");
                        String str_subtotal = booking.getString("subtotal");
                        String str_turfid = booking.getString("turf_id");

                        tv_name.setText(str_turfname);
                        tv_address.setText(str_place);
                        tv_time.setText(str_slot);
                        // Joins the two fields with a comma and a space, so day "Monday" becomes
                        // "Monday, " followed by the date string.
                        tv_date.setText(str_day+", "+str_date);
                        tv_pitch.setText(str_pitch);
                        // The cost shows subtotal, not rate; a subtotal of "500" displays as
                        // "Rs.500".
                        tv_cost.setText("Rs."+str_subtotal);

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Sorry!, Your session has expired", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Placed after the try/catch so the dialog closes on success, on a non-true status
                // and on a parse failure alike.
                progressDialog.dismiss();
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Sent as the form-encoded POST body, with the user id under the key "auth".
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth", user_id);
                params.put("book_id", book_id);
                return params;
            }
        };

        // Each call builds a new request queue instead of reusing a shared one.
        RequestQueue Queue = Volley.newRequestQueue(CancelledDetailActivity.this);
        Queue.add(getreq);
    }

    public void backClick(View view) {
            onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MyBookingsActivity is started explicitly and this
        // activity is finished, so going back opens the bookings list.
        super.onBackPressed();
        Intent login = new Intent(CancelledDetailActivity.this, MyBookingsActivity.class);
        startActivity(login);
        finish();
    }
}
