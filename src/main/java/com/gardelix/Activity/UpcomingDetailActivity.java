/*
 * Shows one upcoming booking and lets the user cancel it. onCreate reads the user id from shared
 * preferences and the booking id from the launching intent. Getdetails posts both to the server
 * and fills the text views from the JSON reply. That reply also sets refund_status and
 * contact_number, which the cancel button and callUsClick read later, so both depend on the detail
 * request having succeeded. Cancelling goes through a dialog that collects a reason and passes it
 * to CancelBooking, which on success returns to MyBookingsActivity; the back button also leads
 * there.
 */
package com.gardelix.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gardelix.BaseClass;
import com.gardelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingDetailActivity extends AppCompatActivity {

    BaseClass baseClass = new BaseClass();
    /**
     * refund_status and contact_number stay null until the detail response arrives; turf_id starts
     * as an empty string and is overwritten from the same response.
     */
    String user_id, book_id,refund_status,contact_number,turf_id="";
    TextView tv_name, tv_address, tv_time, tv_date, tv_pitch, tv_cost, lbl_time, lbl_pitch, lbl_cost,tv_contact_number;
    Typeface typeface1, typeface2;
    Button btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_detail);

        getSupportActionBar().hide();
        // The user id is sent as the "auth" parameter of both requests; when no id is stored, the
        // empty default is sent as is.
        user_id = baseClass.getSharedPreferance(getApplicationContext(), "UserId", "");
        // Comes from the launching intent's "book_id" extra and is sent with both the detail
        // request and the cancel request.
        book_id = getIntent().getStringExtra("book_id");
        tv_name = findViewById(R.id.tv_turfname);
        tv_address = findViewById(R.id.tv_place);
        tv_time = findViewById(R.id.tv_time_slot);
        tv_date = findViewById(R.id.tv_date);
        tv_pitch = findViewById(R.id.tv_pitch);
        tv_cost = findViewById(R.id.tv_cost);
        lbl_time = findViewById(R.id.lbl_time);
        lbl_pitch = findViewById(R.id.lbl_pitch);
        lbl_cost = findViewById(R.id.lbl_cost);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_contact_number = findViewById(R.id.tv_contact_number);
        // The bold face goes to the turf name only; every other label, value and the cancel button
        // use the regular face.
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
        btn_cancel.setTypeface(typeface1);

        // The request runs asynchronously, so the click listener below is registered before
        // refund_status is known.
        Getdetails();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Putting the literal first means a null refund_status, as before the details load
                // or after a failed load, takes the toast branch instead of throwing.
                if ("true".equals(refund_status)){
                    ShowCancelOrderDialog();
                }else{
                    Toast.makeText(getApplicationContext(), "Sorry, You can't cancel this booking", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Posts the user id and booking id to booking/bookingDetailView while a non-cancelable
     * progress dialog blocks the screen. The screen is filled only when "status" is "true", in any
     * letter case. Any other status is reported as an expired session, and an unparsable reply as
     * a generic error.
     */
    private void Getdetails() {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();

        String url = BaseClass.mainURL + "booking/bookingDetailView";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The regex \n strips every newline from the body before it is parsed as JSON.
                String res = response.replaceAll("\\n", "");

                try {
                    JSONObject obj = new JSONObject(res);

                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        // Stored for the cancel button, which opens the cancel dialog only when
                        // this is exactly "true".
                        refund_status = obj.getString("refund_status");

                        // getString throws JSONException if any of these keys is missing, so the
                        // reply must carry all of them even though only some are shown. A missing
                        // key lands in the catch block and can leave the views partly filled.
                        JSONObject c = obj.getJSONObject("booking");
                        String booking_id = c.getString("book_id");
                        String slot = c.getString("slot");
                        String date = c.getString("date");
                        String pitch = c.getString("pitch");
                        String rate = c.getString("rate");
                        String turf_name = c.getString("turf_name");
                        String place = c.getString("place");
                        String day = c.getString("day");
                        String payment_type = c.getString("payment_type");
                        String cash_recieved = c.getString("cash_recieved");
                        String subtotal = c.getString("subtotal");
                        contact_number = c.getString("contact_number");
                        turf_id = c.getString("turf_id");

                        tv_name.setText(turf_name);
                        tv_address.setText(place);
                        tv_time.setText(slot);
                        // Joins the two fields with a comma: a day of "Sat" and a date value d
                        // display as "Sat, d".
                        tv_date.setText(day+ ", "+date);
                        tv_pitch.setText(pitch);
                        // Shows subtotal rather than rate, with currency text in front: a subtotal
                        // of "500" reads "Rs.500".
                        tv_cost.setText("Rs."+subtotal);
                        tv_contact_number.setText(contact_number);

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!, Your session has expired", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                // Placed after the try/catch so the dialog closes on both the success path and the
                // parse-failure path; the error listener closes it separately.
                pd.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The key "auth" carries the stored user id and "book_id" carries the intent
                // extra.
                params.put("auth", user_id);
                params.put("book_id", book_id);
                return params;
            }
        };
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the cancel request with the reason typed into the dialog. On success it shows a toast,
     * opens MyBookingsActivity and finishes this screen so it is not left on the back stack. A
     * status other than "true", or an unparsable reply, only shows a toast and keeps the screen
     * open.
     */
    private void CancelBooking(String reason) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();

        String url = BaseClass.mainURL + "booking/cancelBooking";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String res = response.replaceAll("\\n", "");

                try {
                    JSONObject obj = new JSONObject(res);

                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("true")) {

                        Toast.makeText(getApplicationContext(), "Booking cancelled successfully", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(UpcomingDetailActivity.this, MyBookingsActivity.class);
                        startActivity(i);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!, Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                pd.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("auth", user_id);
                // This endpoint takes the booking id under the key "booking_id", while the detail
                // request uses "book_id".
                params.put("booking_id", book_id);
                params.put("reason", reason);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    //Show cancel booking dialog
    public void ShowCancelOrderDialog() {

        // autoDismiss(false) keeps the dialog open when a button is pressed, so the confirm
        // handler can reject an empty reason without losing the dialog; each button therefore has
        // to dismiss it explicitly.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_cancel_order, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();
        dialog.show();
        // The dialog's window is only available once the dialog is shown, hence this order; the
        // transparent background lets the custom layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText et_reason = (EditText) dialog.findViewById(R.id.ed_reason);
        Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String reason = et_reason.getText().toString();
                // Only a zero-length reason is rejected; a reason made only of spaces is accepted.
                if (reason.length() == 0) {
                    Toast.makeText(UpcomingDetailActivity.this, "Specify the reason", Toast.LENGTH_SHORT).show();
                } else {

                  // The request is asynchronous, so this dialog closes at once while the progress
                  // dialog from CancelBooking takes over.
                  CancelBooking(reason);
                  dialog.dismiss();

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Takes the View parameter that an XML onClick handler needs, and sends the tap through
     * onBackPressed so both back paths end in MyBookingsActivity.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; a new MyBookingsActivity is then started no matter
        // what lay below this screen.
        super.onBackPressed();
        Intent i = new Intent(UpcomingDetailActivity.this, MyBookingsActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Parses a "yyyy/MM/dd HH:mm:ss" timestamp and returns the whole hours elapsed since then,
     * truncated toward zero. A time 10,800,000 ms ago gives 10800 s, then 180 min, then 3 h; 2 h
     * 59 min ago gives 2, and a future time gives a negative count. If parsing fails, the calendar
     * keeps the current time, so the result is 0.
     */
    public static int hoursAgo(String likeDateString) {

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(likeDateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long thenMS = cal.getTimeInMillis();
        long nowMS = Calendar.getInstance().getTimeInMillis();
        return (int) ((nowMS-thenMS)/1000/60/60);
    }

    public void callUsClick(View view){
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed; contact_number comes from the detail response.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+contact_number));
        startActivity(intent);
    }
}
