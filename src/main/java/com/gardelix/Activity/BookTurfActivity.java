/*
 * Lets a signed-in user book a turf: pick a date, a pitch and a block of adjacent time slots, get
 * a server price, optionally apply a voucher, then confirm and book, either directly or after
 * paying an advance online. onCreate reads the stored profile and the turf extras, and GetPitchs
 * loads the first dates, pitches and slots. The three adapters' click handlers write the shared
 * selection fields (selected_date, selected_pitch, selected_time_modellist, selected_timeslot) and
 * call GetTimeSlots and GetTotalCost, which set total_price and final_amount. Each accepted date,
 * pitch or slot change clears any applied voucher. BookNowClick turns the sorted slots into a time
 * range and opens ShowDialog, which computes advance_payment and leads to BookTurf, either
 * directly or through the payment flow and onActivityResult.
 */
package com.gardelix.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.gardelix.AppEnvironment;
import com.gardelix.AppPreference;
import com.gardelix.BaseClass;
import com.gardelix.Model.DateModel;
import com.gardelix.Model.PitchModel;
import com.gardelix.Model.TimeModel;
import com.gardelix.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTurfActivity extends AppCompatActivity {

    TextView lbl_date,lbl_pitch,lbl_time,lbl_total_cost,lbl_book_now,tv_total_cost,tv_title;
    RecyclerView rv_date,rv_pitch,rv_time;
    DateAdapter dateAdapter;
    PitchAdapter pitchAdapter;
    TimeAdapter timeAdapter;
    DateModel dateModel,selected_date;
    PitchModel pitchModel,selected_pitch;
    TimeModel timeModel,selected_timeslot;
    Typeface typeface1,typeface2,typeface3,typeface4;
    /**
     * Booking state shared by click handlers and network callbacks. total_price holds the fee last
     * returned by booking/getTotalFee. final_amount is that fee or its voucher-discounted value,
     * and it is what ShowDialog and BookTurf use. advance_percentage comes from the pitch
     * response. time_slot, selected_from_time and selected_to_time are built in BookNowClick.
     * final_amount starts at "0", and date and pitch clicks reset it to "0" once the other of the
     * pair is chosen.
     */
    String user_id,turf_id,turf_name,turf_location,selected_from_time,selected_to_time,phone,email,name,time_slot,total_price,final_amount="0",advance_percentage;
    EditText ed_voucher;
    Button btn_apply_voucher;
    /**
     * The adapters store references to these same list objects, not copies, so clearing or
     * refilling a list here changes what the attached adapter reads on its next bind.
     */
    List<DateModel> dateModelList = new ArrayList<>();
    List<PitchModel> pitchModelList = new ArrayList<>();
    List<TimeModel> timeModelList = new ArrayList<>();
    /**
     * Chosen slots in click order. Their ids are what GetTotalCost prices, and BookNowClick sorts
     * the list by start time before reading its first and last entries.
     */
    ArrayList<TimeModel> selected_time_modellist = new ArrayList<>();
    BaseClass baseClass = new BaseClass();
    /**
     * voucher_code is set only when the server accepts a code, and it is sent with the booking.
     * voucher_status is "1" once a discount has been applied to final_amount and "0" otherwise.
     * Date, pitch and slot changes put it back to "0".
     */
    String voucher_code = "";
    String voucher_status = "0";
    LinearLayout ll_book_now;
    /**
     * Filled from the payment response in onActivityResult before BookTurf runs. It stays empty
     * when the advance percentage is "0" and the booking skips payment.
     */
    String payment_id = "";
    /**
     * Set in ShowDialog from final_amount and advance_percentage and null until then.
     * launchPayUMoneyFlow unboxes it and BookTurf sends it as text, so ShowDialog must run first.
     */
    Double advance_payment;
    /**
     * Supplies the isOverrideResultScreen flag passed when the payment flow starts.
     */
    private AppPreference mAppPreference;
    /**
     * Holds the built payment parameters after the merchant hash has been added to them.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    /**
     * Passed to disableExitConfirmation when the payment flow is configured.
     */
    private boolean isDisableExitConfirmation = false;
    /**
     * Used only by the log calls in onActivityResult.
     */
    public static final String TAG = "MainActivity : ";


    /**
     * Order matters here. The typefaces are loaded before any adapter exists because every row
     * holder reads them in its constructor. turf_id is read from the intent before GetPitchs
     * queues the request whose parameters include it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
            // The title is shown in the layout's own toolbar_title view, which is filled from
            // turf_name below.
            getSupportActionBar().hide();

            // Profile values default to empty strings. user_id is sent as the auth parameter of
            // the pricing, voucher and booking requests. email, phone and name are used only to
            // fill the payment request.
            user_id = baseClass.getSharedPreferance(getApplicationContext(),"UserId","");
            email = baseClass.getSharedPreferance(getApplicationContext(),"Email","");
            phone = baseClass.getSharedPreferance(getApplicationContext(),"Mobile","");
            name = baseClass.getSharedPreferance(getApplicationContext(),"Name","");
            lbl_date = findViewById(R.id.lbl_select_date);
            lbl_pitch = findViewById(R.id.lbl_select_pitch);
            lbl_time = findViewById(R.id.lbl_select_time);
            lbl_total_cost = findViewById(R.id.lbl_cost);
            lbl_book_now = findViewById(R.id.lbl_book_now);
            ll_book_now = findViewById(R.id.bottom_panel);
            tv_total_cost = findViewById(R.id.tv_total_cost);
            tv_title = findViewById(R.id.toolbar_title);
            rv_date = findViewById(R.id.rv_date);
            rv_pitch = findViewById(R.id.rv_pitch);
            rv_time = findViewById(R.id.rv_time);
            ed_voucher = findViewById(R.id.ed_voucher);
            btn_apply_voucher = findViewById(R.id.btn_apply_voucher);
            // Four faces are loaded once and kept in fields that the adapters' view holders read.
            // ShowDialog later reassigns typeface1 and typeface2.
            typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf");
            typeface2 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Heavy.ttf");
            typeface3 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Light.ttf");
            typeface4 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
            lbl_date.setTypeface(typeface1);
            lbl_pitch.setTypeface(typeface1);
            lbl_time.setTypeface(typeface1);
            lbl_book_now.setTypeface(typeface2);
            lbl_total_cost.setTypeface(typeface3);
            tv_total_cost.setTypeface(typeface2);
            ed_voucher.setTypeface(typeface4);
            btn_apply_voucher.setTypeface(typeface4);
            mAppPreference = new AppPreference();

            // Guards run in order and stop at the first failure: empty code, no date, no pitch, no
            // slots, voucher already applied. ApplyVoucher is called only when all of them pass.
            // The local voucher_code here shadows the field, which is set only when the server
            // accepts the code.
            btn_apply_voucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String voucher_code = ed_voucher.getText().toString();
                    if (voucher_code.equals("")){
                        ed_voucher.setError("Enter voucher code");
                        ed_voucher.requestFocus();
                    }
                    else if (selected_date == null){
                        Toast.makeText(getApplicationContext(),"Please select date",Toast.LENGTH_SHORT).show();
                    }
                    else if (selected_pitch == null){
                        Toast.makeText(getApplicationContext(),"Please select pitch",Toast.LENGTH_SHORT).show();
                    }
                    else if (selected_time_modellist.isEmpty()){
                        Toast.makeText(getApplicationContext(),"Please select time slot",Toast.LENGTH_SHORT).show();
                    }
                    else if (voucher_status.equals("1")){
                        // Stays blocked until a date, pitch or slot change resets voucher_status
                        // to "0", so one voucher applies per priced selection.
                        Toast.makeText(getApplicationContext(),"Voucher already applied!",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        ApplyVoucher(voucher_code);
                    }
                }
            });


        // Spacing for the two-column pitch grid. Column 0 gets left 10 and right 1*10/2 = 5.
        // Column 1 gets left 10 - 1*10/2 = 5 and right 2*10/2 = 10. Outer edges therefore get the
        // full margin, and the inner gap adds up to 5 + 5 = 10. Only positions 0 and 1, the top
        // row, get a top margin; every item gets a bottom one.
        rv_pitch.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Offsets in outRect are pixel values, so this is 10 px whatever the screen
                    // density.
                    final int margin = 10;

                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view no
                    // longer tied to an item, for example during removal. The else branch gives
                    // such a view zero offsets.
                    int position = parent.getChildAdapterPosition(view); // item position

                    if (position >= 0) {
                        // Position modulo 2 must match the span count of 2 given to
                        // GridLayoutManager in GetPitchs.
                        int column = position % 2; // item column

                        outRect.left = margin - column * margin / 2; // spacing - column * ((1f / spanCount) * spacing)
                        outRect.right = (column + 1) * margin / 2; // (column + 1) * ((1f / spanCount) * spacing)

                        if (position < 2) { // top edge
                            outRect.top = margin;
                        }
                        outRect.bottom = margin; // item bottom
                    } else {
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.top = 0;
                        outRect.bottom = 0;
                    }
                }
            });



        // turf_id is read later by the getParams of GetPitchs, GetTimeSlots and BookTurf.
        // turf_name and turf_location appear again in the confirmation dialog.
        turf_id = getIntent().getStringExtra("turf_id");
        turf_name = getIntent().getStringExtra("turf_name");
        turf_location = getIntent().getStringExtra("turf_location");
        tv_title.setText(turf_name);
        // One request loads dates, pitches and an initial slot list together.
        GetPitchs();
    }

    /**
     * Hands the click to the activity's standard back handling.
     */
    public void backClick(View view) {
        onBackPressed();
    }


    /**
     * Loads the date strip from booking/getDates with an empty POST body. Unlike GetPitchs, it
     * expects a bare JSON array of date objects and no status field.
     */
    private void GetDates() {
        final ProgressDialog progressDialog = new ProgressDialog(BookTurfActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Every endpoint in this activity is BaseClass.mainURL plus a path, sent as a form POST
        // whose fields come from getParams.
        String REGISTER_URL = BaseClass.mainURL+"booking/getDates";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Newlines are stripped before parsing. The top level must then be an
                        // array, or the catch shows the generic error.
                        String res = response.replaceAll("\\n", "");
                        // Cleared first so the response replaces earlier dates instead of adding
                        // to them.
                        dateModelList.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(res);
                            for (int i=0; i<jsonArray.length(); i++)
                            {
                                JSONObject json_child = jsonArray.getJSONObject(i);
                                String date = json_child.getString("date");
                                // year is read and discarded, but getString throws on a missing
                                // key. Each element must therefore carry year as well as date,
                                // month, day, weak and day_id.
                                json_child.getString("year");
                                String month = json_child.getString("month");
                                String day = json_child.getString("day");
                                String weak = json_child.getString("weak");
                                String day_id = json_child.getString("day_id");
                                dateModel = new DateModel(day_id,date,month,day,weak);
                                dateModelList.add(dateModel);
                                Log.e("date",date);

                            }

                            // A new adapter is built for every response, which also resets the
                            // highlighted position to -1.
                            dateAdapter = new DateAdapter(getApplicationContext(),dateModelList);
                            rv_date.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                            rv_date.setItemAnimator(new DefaultItemAnimator());
                            rv_date.setAdapter(dateAdapter);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                        // Reached after both a parsed response and a JSONException, so the
                        // non-cancelable dialog is dismissed in either case.
                        progressDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                       progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        // A new Volley request queue is created per call, as every request method in this activity
        // does.
        RequestQueue requestQueue = Volley.newRequestQueue(BookTurfActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches from booking/getPitches everything the screen first shows, posting only turf_id. The
     * response carries status and percentage, and when status is "true" it also carries the dates,
     * pitches and slots arrays. These fill the three lists and attach their adapters in that
     * order. A missing key throws into the catch, so sections parsed before the failure keep their
     * new adapters and later ones are not set.
     */
    private void GetPitchs() {
        final ProgressDialog progressDialog = new ProgressDialog(BookTurfActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String REGISTER_URL = BaseClass.mainURL+"booking/getPitches";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = response.replaceAll("\\n", "");
                        pitchModelList.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("status");
                                // percentage is read before the status check, so the response must
                                // carry it even when no pitch is available. ShowDialog parses it
                                // as a number and compares it to "0" to choose between direct
                                // booking and payment.
                                advance_percentage = jsonObject.getString("percentage");
                            // getString turns a JSON boolean into the text "true" or "false", so
                            // the server may send status either as a boolean or as a string.
                            if (status.equals("true")){

                                // Same element layout as in GetDates: date, year, month, day, weak
                                // and day_id must all be present.
                                JSONArray jsonArray = jsonObject.getJSONArray("dates");
                                for (int i=0; i<jsonArray.length(); i++)
                                {
                                    JSONObject json_child = jsonArray.getJSONObject(i);
                                    String date = json_child.getString("date");
                                    json_child.getString("year");
                                    String month = json_child.getString("month");
                                    String day = json_child.getString("day");
                                    String weak = json_child.getString("weak");
                                    String day_id = json_child.getString("day_id");
                                    dateModel = new DateModel(day_id,date,month,day,weak);
                                    dateModelList.add(dateModel);
                                    Log.e("date",date);

                                }

                                dateAdapter = new DateAdapter(getApplicationContext(),dateModelList);
                                rv_date.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                                rv_date.setItemAnimator(new DefaultItemAnimator());
                                rv_date.setAdapter(dateAdapter);

                                // Each pitch needs pitch_id, pitch and tp_id, and tp_id is the
                                // first PitchModel constructor argument. The value returned by
                                // selected_pitch.getId() is later posted as tp_id by GetTimeSlots,
                                // GetTotalCost and BookTurf.
                                JSONArray jsonArray1 = jsonObject.getJSONArray("pitches");
                                for (int i=0; i<jsonArray1.length(); i++)
                                {
                                    JSONObject json_child = jsonArray1.getJSONObject(i);
                                    String pitch_id = json_child.getString("pitch_id");
                                    String pitch_name = json_child.getString("pitch");
                                    String tp_id = json_child.getString("tp_id");
                                    pitchModel = new PitchModel(tp_id,pitch_name,pitch_id);
                                    pitchModelList.add(pitchModel);

                                }

                                pitchAdapter = new PitchAdapter(getApplicationContext(),pitchModelList);
                                // Two spans, matching the column arithmetic in the item decoration
                                // added in onCreate.
                                rv_pitch.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
                                rv_pitch.setItemAnimator(new DefaultItemAnimator());
                                rv_pitch.setAdapter(pitchAdapter);

                                // These slots appear before any date or pitch is chosen. Tapping
                                // one then stops at the availability, date or pitch checks in
                                // TimeAdapter.
                                JSONArray jsonArray2 = jsonObject.getJSONArray("slots");
                                for (int i=0; i<jsonArray2.length(); i++)
                                {
                                    JSONObject json_child = jsonArray2.getJSONObject(i);
                                    String ts_id = json_child.getString("ts_id");
                                    String from_time = json_child.getString("from_time");
                                    String to_time = json_child.getString("to_time");
                                    String status1 = json_child.getString("status");
                                    String ft = json_child.getString("ft");
                                    String tt = json_child.getString("tt");
                                    timeModel = new TimeModel(ts_id,from_time,to_time,status1,ft,tt);
                                    timeModelList.add(timeModel);

                                }

                                timeAdapter = new TimeAdapter(getApplicationContext(),timeModelList);
                                rv_time.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                                rv_time.setItemAnimator(new DefaultItemAnimator());
                                rv_time.setAdapter(timeAdapter);


                            }
                            else{
                                // With any status other than "true" nothing is parsed and no
                                // adapter is replaced, although advance_percentage has already
                                // been updated.
                                Toast.makeText(getApplicationContext(),"No pitch available",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                       progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
               params.put("turf_id",turf_id);
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(BookTurfActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Horizontal date strip with single selection. Tapping a date stores it as selected_date and
     * clears any applied voucher. When a pitch is already chosen, it also drops the chosen slots
     * and the price and reloads slots for the new pair.
     */
    public class DateAdapter extends RecyclerView.Adapter<DateAdapter.MyViewHolder> {

        Context con;
            private List<DateModel> datelist;
            /**
             * Adapter position of the highlighted date. -1 means none, which is the state of every
             * newly built adapter.
             */
            private int selectedPosition = -1;

            public class MyViewHolder extends RecyclerView.ViewHolder {
                TextView day,month,date;
                LinearLayout lin_date;


                public MyViewHolder(View view) {
                    super(view);
                    day = view.findViewById(R.id.txt_day);
                    month = view.findViewById(R.id.txt_month);
                    date = view.findViewById(R.id.txt_date);
                    lin_date = view.findViewById(R.id.lin_date);
                    // Fonts come from the activity's fields, so they must be loaded before the
                    // first holder is created.
                    day.setTypeface(typeface4);
                    month.setTypeface(typeface4);
                    date.setTypeface(typeface2);

                }
            }
            public DateAdapter(Context con, List<DateModel> datelist) {
                this.con = con;
                this.datelist = datelist;

            }

            @Override
            public DateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_date, parent, false);

                return new DateAdapter.MyViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(DateAdapter.MyViewHolder holder, final int position) {
                // Captured as final so the listener set below refers to this row's model.
                final DateModel dateModel = datelist.get(position);
                holder.month.setText(dateModel.getMonth());
                holder.day.setText(dateModel.getDay());
                holder.date.setText(dateModel.getDate());


                // The listener is replaced on every bind and captures the bind-time position as
                // the new selection index.
                holder.lin_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       selected_date = dateModel;
                        selectedPosition = position;
                        ed_voucher.getText().clear();
                        voucher_status = "0";
                        // Without a pitch, only the date is recorded. The slot reload then happens
                        // when a pitch is tapped, because that handler checks for a date the same
                        // way.
                        if (selected_pitch != null){
                            // The old selection is cleared before the reload. GetTimeSlots
                            // attaches a new TimeAdapter whose selected_positions starts empty, so
                            // the activity-side slot list and the price must be emptied too, or
                            // they would describe slots no longer shown.
                            selected_timeslot = null;
                            selected_time_modellist.clear();
                            total_price ="0";
                            final_amount = total_price;
                            tv_total_cost.setText("₹ 0.0");
                            GetTimeSlots(selected_date.getFulldate(),selected_pitch.getId());
                        }
                        // Rebinding every row moves the highlight from the previous date to this
                        // one.
                        notifyDataSetChanged();
                    }
                });

                // Both branches set background and colours explicitly because a recycled holder
                // keeps whatever its previous bind gave it.
                if (selectedPosition == position) {
                    holder.lin_date.setBackground(con.getResources().getDrawable(R.drawable.bg_date_selected));
                    holder.month.setTextColor(con.getResources().getColor(R.color.white));
                    holder.day.setTextColor(con.getResources().getColor(R.color.white));
                    holder.date.setTextColor(con.getResources().getColor(R.color.white));
                } else {
                    holder.lin_date.setBackground(con.getResources().getDrawable(R.drawable.bg_date));
                    holder.month.setTextColor(con.getResources().getColor(R.color.colorPrimary));
                    holder.day.setTextColor(con.getResources().getColor(R.color.colorPrimary));
                    holder.date.setTextColor(con.getResources().getColor(R.color.colorPrimary));
                }


            }

            @Override
            public int getItemCount() {
                return datelist.size();
            }


        }

    /**
     * Pitch grid with the same single-selection pattern as DateAdapter. A tap records
     * selected_pitch and clears the voucher. It resets the price and reloads slots only when a
     * date is already chosen.
     */
    public class PitchAdapter extends RecyclerView.Adapter<PitchAdapter.MyViewHolder> {

        Context con;
            private List<PitchModel> pitchList;
            /**
             * -1 means no pitch is highlighted; each new adapter starts that way.
             */
            private int selectedPosition = -1;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            LinearLayout ll_pitch;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.txt_pitch_name);
                ll_pitch = view.findViewById(R.id.ll_pitch);
                name.setTypeface(typeface4);
            }
        }

            public PitchAdapter(Context con, List<PitchModel> pitchList) {
                this.con = con;
                this.pitchList = pitchList;
            }

            @Override
            public PitchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_pitch, parent, false);
                return new PitchAdapter.MyViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(PitchAdapter.MyViewHolder holder, final int position) {
                final PitchModel pitchModel = pitchList.get(position);
                holder.name.setText(pitchModel.getName());


                holder.ll_pitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPosition = position;
                        selected_pitch = pitchModel;
                        ed_voucher.getText().clear();
                        voucher_status = "0";
                        // Mirrors the date handler's condition, so slots load as soon as both a
                        // date and a pitch are chosen, whichever is tapped last.
                        if (selected_date != null){
                            total_price ="0";
                            final_amount = total_price;
                            tv_total_cost.setText("₹ 0.0");
                            selected_timeslot = null;
                            selected_time_modellist.clear();
                            GetTimeSlots(selected_date.getFulldate(),selected_pitch.getId());
                        }
                        notifyDataSetChanged();
                    }
                });

                // Explicit styling in both branches so a recycled holder does not keep another
                // row's highlight.
                if (selectedPosition == position) {
                    holder.ll_pitch.setBackground(con.getResources().getDrawable(R.drawable.bg_date_selected));
                    holder.name.setTextColor(con.getResources().getColor(R.color.white));
                } else {
                    holder.ll_pitch.setBackground(con.getResources().getDrawable(R.drawable.bg_date));
                    holder.name.setTextColor(con.getResources().getColor(R.color.colorPrimary));
                }




        }

            @Override
            public int getItemCount() {
                return pitchList.size();
            }


        }

    /**
     * Loads slots for one pitch on one date from booking/getTimeSlotsNew, posting tp_id, date and
     * turf_id. When the date equals today formatted as yyyy-MM-dd, only slots whose ft is not
     * earlier than the current clock time are kept. For any other date, every slot is kept. The
     * result replaces timeModelList and a fresh TimeAdapter is attached.
     */
    private void GetTimeSlots(final String date, final String pitch_id) {
        final ProgressDialog progressDialog = new ProgressDialog(BookTurfActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String REGISTER_URL = BaseClass.mainURL+"booking/getTimeSlotsNew";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = response.replaceAll("\\n", "");
                        // Cleared before parsing so the reload replaces the previous slots instead
                        // of extending them.
                        timeModelList.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("status");
                            if (status.equals("true")){
                                JSONArray jsonArray1 = jsonObject.getJSONArray("slots");
                              // Get todays current time
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                // The current time as zero-padded 24-hour HH:mm:ss in the device's
                                // default time zone. This is the same shape as each slot's ft, so
                                // plain string comparison orders them like times.
                                String strDate = sdf.format(new Date());
                                Log.e("current time",strDate);
                                // for today's date only slots that have not started yet are listed
                                Date today = Calendar.getInstance().getTime();
                                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");


                                // The date argument must be in yyyy-MM-dd for this test to match
                                // today. BookNowClick parses the same getFulldate value with that
                                // pattern.
                                if (s.format(today).equals(date)){
                                    for (int i=0; i<jsonArray1.length(); i++)
                                    {
                                        JSONObject json_child = jsonArray1.getJSONObject(i);
                                        String ts_id = json_child.getString("ts_id");
                                        String from_time = json_child.getString("from_time");
                                        String to_time = json_child.getString("to_time");
                                        String status1 = json_child.getString("status");
                                        String ft = json_child.getString("ft");
                                        String tt = json_child.getString("tt");

                                        // Example at 17:42:10: a slot with ft 18:00:00 compares
                                        // greater and is kept, while one with ft 17:00:00 compares
                                        // less and is dropped. A slot whose ft equals the current
                                        // time exactly is kept.
                                        if (ft.compareTo(strDate) >= 0){
                                            timeModel = new TimeModel(ts_id,from_time,to_time,status1,ft,tt);
                                            timeModelList.add(timeModel);
                                        }

                                    }
                                }
                                else{
                                    // Every slot is kept here, including those with status
                                    // "false", which the adapter then shows in red.
                                    for (int i=0; i<jsonArray1.length(); i++)
                                    {
                                        JSONObject json_child = jsonArray1.getJSONObject(i);
                                        String ts_id = json_child.getString("ts_id");
                                        String from_time = json_child.getString("from_time");
                                        String to_time = json_child.getString("to_time");
                                        String status1 = json_child.getString("status");
                                        String ft = json_child.getString("ft");
                                        String tt = json_child.getString("tt");
                                         timeModel = new TimeModel(ts_id,from_time,to_time,status1,ft,tt);
                                         timeModelList.add(timeModel);
                                    }
                                }


                                // The new adapter brings an empty selected_positions list, so the
                                // previous adapter's selection state is discarded with it.
                                timeAdapter = new TimeAdapter(getApplicationContext(),timeModelList);
                                rv_time.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                                rv_time.setItemAnimator(new DefaultItemAnimator());
                                rv_time.setAdapter(timeAdapter);

                            }
                            else{
                                Toast.makeText(getApplicationContext(),"No timeslot available",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                       progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tp_id",pitch_id);
                params.put("date",date);
                params.put("turf_id",turf_id);
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(BookTurfActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Horizontal slot list allowing one contiguous multi-selection. selected_positions holds the
     * adapter positions of chosen rows and drives the unselect rule. The activity's
     * selected_time_modellist holds the chosen models and drives pricing. Every accepted change
     * updates both, clears the voucher and asks GetTotalCost for a fresh price.
     */
    public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.MyViewHolder> {

        Context con;
            private List<TimeModel> timeList;
            ArrayList<Integer> selected_positions = new ArrayList<>();

            public class MyViewHolder extends RecyclerView.ViewHolder {
                TextView time,am_Pm;
                LinearLayout ll_time;


                public MyViewHolder(View view) {
                    super(view);
                    time = view.findViewById(R.id.tv_time);
                    am_Pm = view.findViewById(R.id.tv_am_pm);
                    ll_time = view.findViewById(R.id.lin_time);
                    time.setTypeface(typeface4);
                    am_Pm.setTypeface(typeface4);
                }
            }
            public TimeAdapter(Context con, List<TimeModel> timeList) {
                this.con = con;
                this.timeList = timeList;

            }

            @Override
            public TimeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_time, parent, false);

                return new TimeAdapter.MyViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(TimeAdapter.MyViewHolder holder, final int position) {
                final TimeModel timeModel = timeList.get(position);
                holder.time.setText(timeModel.getFrom_time());
                // A status of "false" marks a slot that cannot be booked. It is drawn red and
                // rejected on tap.
                String status = timeModel.getStatus();

            holder.ll_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a slot that is already selected tries to unselect it. That is
                        // allowed only when the slot does not sit between two selected neighbours,
                        // so the chosen block never splits in two.
                        if (timeModel.isSelected()){
                            JSONArray js2 = new JSONArray(selected_positions);
                            Log.e("selectedpositions", String.valueOf(js2));

                            // Example: with positions 3, 4 and 5 chosen, tapping 4 is refused
                            // because 3 and 5 are both present. Tapping 3 or 5 is allowed and
                            // shrinks the block from that end.
                            if (selected_positions.contains(position-1) && selected_positions.contains(position+1)){
                                Toast.makeText(getApplicationContext(),"Sorry, Can't unselect this slot ",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                timeModel.setSelected(false);
                                // removeAll with a one-element list removes the Integer value.
                                // remove(position) on an ArrayList<Integer> would resolve to
                                // remove(int) and delete by index instead.
                                selected_positions.removeAll(Arrays.asList(position));
                                selected_time_modellist.remove(timeModel);
                                ed_voucher.getText().clear();
                                voucher_status = "0";
                                // The remaining ids are sent as a JSON array of strings, for
                                // example ["12","13"]. When the last slot is removed, the request
                                // carries [].
                                ArrayList<String> select = new ArrayList<>();
                                for (int j = 0; j < selected_time_modellist.size(); j++) {
                                    String id = selected_time_modellist.get(j).getId();
                                    select.add(id);
                                }
                                JSONArray j1 = new JSONArray(select);

                                // The price is recomputed from the whole remaining selection
                                // rather than adjusted by the removed slot.
                                GetTotalCost(selected_date.getDay_id(),selected_pitch.getId(), String.valueOf(j1),user_id,turf_id);

                                JSONArray js3 = new JSONArray(selected_positions);
                                Log.e("selectedpositions", String.valueOf(js3));
                                Log.e("selected_time_modellist", String.valueOf(selected_time_modellist.size()));
                                notifyDataSetChanged();
                            }
                        }
                        else{
                            // An unavailable slot is rejected before the date and pitch checks
                            // run.
                            if (timeModel.getStatus().equals("false")){
                                Toast.makeText(getApplicationContext(),"Sorry, This slot is not available",Toast.LENGTH_SHORT).show();
                            }
                            else if (selected_date == null){
                                Toast.makeText(getApplicationContext(),"Please select date",Toast.LENGTH_SHORT).show();
                            }
                            else if (selected_pitch == null){
                                Toast.makeText(getApplicationContext(),"Please select pitch",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                JSONArray js1 = new JSONArray(selected_positions);
                                Log.e("selectedpositions", String.valueOf(js1));

                                // The first slot needs no adjacency check.
                                if(selected_positions.size()==0) {
                                    selected_positions.add(position);
                                    selected_time_modellist.add(timeModel);
                                    timeModel.setSelected(true);
                                    selected_timeslot = timeModel;
                                    ed_voucher.getText().clear();
                                    voucher_status = "0";
                                    ArrayList<String> select = new ArrayList<>();
                                    for (int j = 0; j < selected_time_modellist.size(); j++) {
                                        String id = selected_time_modellist.get(j).getId();
                                        select.add(id);
                                    }
                                    JSONArray j1 = new JSONArray(select);

                                    GetTotalCost(selected_date.getDay_id(),selected_pitch.getId(), String.valueOf(j1),user_id,turf_id);
                                    Log.e("selected_pitch", selected_pitch.getName()+"+"+selected_date.getDate());
                                    Log.e("selected_time_modellist", String.valueOf(selected_time_modellist.size()));
                                    notifyDataSetChanged();
                                }
                                else{
                                    // Any later slot must start exactly one hour from at least one
                                    // chosen slot. Both ft values are parsed with HH:mm:ss onto
                                    // the same base day, so the difference is under 24 hours and
                                    // the % 24 leaves it unchanged.
                                    Boolean isAdjacent = false;
                                    SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
                                    Date d1 = null;
                                    try {
                                        d1 = f.parse(timeModel.getFt());
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }
                                        for (int j = 0; j < selected_time_modellist.size(); j++) {
                                          Date d2 = null;
                                            try {
                                                d2 = f.parse(selected_time_modellist.get(j).getFt());
                                            } catch (ParseException e1) {
                                                e1.printStackTrace();
                                            }
                                            // d2 is the chosen slot and d1 the tapped one, so
                                            // tapping a later slot gives a negative difference.
                                            long diff = d2.getTime() - d1.getTime();
                                            // Integer division truncates toward zero, and Java's %
                                            // keeps the dividend's sign. Example: with 18:00:00
                                            // chosen, tapping 19:00:00 gives -3600000 ms and -1,
                                            // which is accepted. Tapping 20:00:00 gives -2 against
                                            // 18:00:00 but -1 against a chosen 19:00:00. A
                                            // 90-minute gap also truncates to 1.
                                            long diffHours = diff / (60 * 60 * 1000) % 24;

                                            if (diffHours == 1 || diffHours == -1){
                                                isAdjacent = true;
                                                selected_positions.add(position);
                                                selected_time_modellist.add(timeModel);
                                                Log.e("selected_time_modellist", String.valueOf(selected_time_modellist.size()));
                                                timeModel.setSelected(true);
                                                selected_timeslot = timeModel;
                                                ed_voucher.getText().clear();
                                                voucher_status = "0";
                                                ArrayList<String> select1 = new ArrayList<>();
                                                for (int l = 0; l < selected_time_modellist.size(); l++) {
                                                    String id = selected_time_modellist.get(l).getId();
                                                    select1.add(id);
                                                }
                                                JSONArray j11 = new JSONArray(select1);

                                                GetTotalCost(selected_date.getDay_id(),selected_pitch.getId(), String.valueOf(j11),user_id,turf_id);
                                                Log.e("selected_pitch", selected_pitch.getName()+"+"+selected_date.getDate());
                                                notifyDataSetChanged();
                                                // Stops at the first match, so the slot is added
                                                // only once even when it touches two chosen slots.
                                                break;
                                            }

                                        }

                                        // Reached only when no chosen slot started one hour from
                                        // the tapped one.
                                        if(!isAdjacent)
                                        {
                                            Toast.makeText(getApplicationContext(),"Select adjacent time slots",Toast.LENGTH_SHORT).show();
                                        }

                                }
                            }
                        }

                    }
                });


            // Unavailable rows are red whatever their selected flag. Other rows show selected or
            // unselected styling.
            if(status.equalsIgnoreCase("false"))
            {
                holder.ll_time.setBackground(con.getResources().getDrawable(R.drawable.bg_otp_red));
                holder.time.setTextColor(con.getResources().getColor(R.color.colorRed));
                holder.am_Pm.setTextColor(con.getResources().getColor(R.color.colorRed));
            }
            else {
                if (timeModel.isSelected()){
                    holder.ll_time.setBackground(con.getResources().getDrawable(R.drawable.bg_time_selected));
                    holder.time.setTextColor(con.getResources().getColor(R.color.white));
                    holder.am_Pm.setTextColor(con.getResources().getColor(R.color.white));
                }
                else{
                    holder.ll_time.setBackground(con.getResources().getDrawable(R.drawable.bg_otp));
                    holder.time.setTextColor(con.getResources().getColor(R.color.colorPrimary));
                    holder.am_Pm.setTextColor(con.getResources().getColor(R.color.colorPrimary));
                }

            }

            }

            @Override
            public int getItemCount() {
                return timeList.size();
            }


        }

    /**
     * Prices the chosen slots via booking/getTotalFee, posting tp_id, day_id, the id array as
     * ts_ids, and user_id as auth; turf_id is only logged. A "true" status sets both total_price
     * and final_amount to the returned total, dropping any earlier discount. Any other status is
     * treated as an expired login: the stored profile is overwritten, with UserId set to "0", and
     * LoginActivity is started.
     */
    private void GetTotalCost(final String day_id, final String pitch_id, final String time_slot, final String user_id, final String turf_id)
    {
        final ProgressDialog progressDialog = new ProgressDialog(BookTurfActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
            String REGISTER_URL = BaseClass.mainURL+"booking/getTotalFee";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = response.replaceAll("\\n", "");
                        // Dismissed before parsing, so a JSON failure still leaves the screen
                        // usable.
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                // total is kept as the server's text. ApplyVoucher and ShowDialog
                                // later parse it as a number.
                                total_price = jsonObject.getString("total");
                                final_amount = total_price;
                                tv_total_cost.setText("₹ "+total_price);
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry,Your login session expired", Toast.LENGTH_SHORT).show();
                                baseClass.setSharedPreferance(getApplicationContext(),"UserId","0");
                                baseClass.setSharedPreferance(getApplicationContext(),"Email","");
                                baseClass.setSharedPreferance(getApplicationContext(),"Mobile","");
                                baseClass.setSharedPreferance(getApplicationContext(),"Name","");
                                baseClass.setSharedPreferance(getApplicationContext(),"Image","");
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                // finishAffinity closes this activity and those beneath it in the
                                // task that share its affinity, and then the login screen is
                                // started.
                                finishAffinity();
                                startActivity(intent);
                            }
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                        Log.e("error",error.toString());
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tp_id",pitch_id);
                params.put("day_id",day_id);
                // ts_ids carries the JSON array string built by TimeAdapter.
                params.put("ts_ids",time_slot);
                params.put("auth",user_id);
                Log.e("pitch_id",pitch_id);
                Log.e("date",day_id);
                Log.e("ts_id",time_slot);
                Log.e("turf_id",turf_id);
                Log.e("user_id",user_id);
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(BookTurfActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Checks a voucher code with voucher/getVoucher, posting user_id as auth along with the code.
     * On success, it records the code, sets voucher_status to "1" and recomputes final_amount from
     * the undiscounted total_price. The discount is a fixed deduction or a percentage off. On
     * failure, it reads five flags and reports the first that is "false", treating a false user
     * flag as an expired session.
     */
    private void ApplyVoucher(final String coupon_code)
    {
        final ProgressDialog progressDialog = new ProgressDialog(BookTurfActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String REGISTER_URL = BaseClass.mainURL+"voucher/getVoucher";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = response.replaceAll("\\n", "");
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("status");

                            if (status.equals("true")) {
                               // Set before the amount is computed; both values go out with the
                               // booking.
                               voucher_code = coupon_code;
                               voucher_status = "1";
                               String type = jsonObject.getString("type");
                               String offer = jsonObject.getString("offer");
                               float offers = Float.parseFloat(offer);


                               // Example with total_price 1200: type cash with offer 200 gives
                               // 1000.0. Any other type with offer 10 gives per 0.1, amt 120.0 and
                               // a result of 1080.0. String.valueOf on a float writes a decimal
                               // part, so final_amount becomes text like 1080.0.
                               if (type.equalsIgnoreCase("cash")){
                                   float result  = Float.parseFloat(total_price) - offers;
                                   final_amount = String.valueOf(result);
                                   tv_total_cost.setText(final_amount);

                               }
                               else {
                                   float per = offers / 100;
                                   float amt = per * Float.parseFloat(total_price);
                                   float result = Float.parseFloat(total_price) - amt;
                                   final_amount = String.valueOf(result);
                                   tv_total_cost.setText(final_amount);
                               }
                               Toast.makeText(getApplicationContext(),"Voucher applied ",Toast.LENGTH_SHORT).show();

                            } else {

                                // All five keys must be present; a missing one throws to the
                                // generic error toast before any check runs.
                                String user = jsonObject.getString("user");
                                String voucher = jsonObject.getString("voucher");
                                String usage = jsonObject.getString("usage");
                                String status1 = jsonObject.getString("status");
                                String expiry = jsonObject.getString("expiry");

                                // The checks run in order: session, unknown code, usage, then
                                // status or expiry. If no flag reads "false", no message is shown.
                                if (user.equals("false")){
                                    Toast.makeText(getApplicationContext(),"Session expired ",Toast.LENGTH_SHORT).show();
                                    baseClass.setSharedPreferance(getApplicationContext(),"UserId","0");
                                    baseClass.setSharedPreferance(getApplicationContext(),"Email","");
                                    baseClass.setSharedPreferance(getApplicationContext(),"Mobile","");
                                    baseClass.setSharedPreferance(getApplicationContext(),"Name","");
                                    baseClass.setSharedPreferance(getApplicationContext(),"Image","");
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    finishAffinity();
                                    startActivity(intent);
                                }
                                else if (voucher.equals("false")){
                                    Toast.makeText(getApplicationContext(),"Invalid Voucher code",Toast.LENGTH_SHORT).show();
                                }
                                else if (usage.equals("false")){
                                    Toast.makeText(getApplicationContext(),"Voucher already used",Toast.LENGTH_SHORT).show();
                                }
                                else if (status1.equals("false") || expiry.equals("false") ){
                                    Toast.makeText(getApplicationContext(),"Voucher expired",Toast.LENGTH_SHORT).show();
                                }
                               }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                        Log.e("error",error.toString());
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth",user_id);
                params.put("code",coupon_code);
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(BookTurfActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Validates the same three selections as the voucher button, then turns the chosen slots into
     * one booking range. from_time is the selected date plus the earliest ft, and to_time is the
     * date plus the latest tt. The confirmation dialog opens last.
     */
    public void BookNowClick(View view) throws ParseException {

        if (selected_date == null){
            Toast.makeText(getApplicationContext(),"Please select date",Toast.LENGTH_SHORT).show();
        }
        else if (selected_pitch == null){
            Toast.makeText(getApplicationContext(),"Please select pitch",Toast.LENGTH_SHORT).show();
        }
        else if (selected_time_modellist.isEmpty()){
            Toast.makeText(getApplicationContext(),"Please select time slot",Toast.LENGTH_SHORT).show();
        }
        else{
            // Sorting is needed because the list is in click order. Picking 19:00 and then 18:00
            // would otherwise make the range start at 19:00.
            getSortedArray(selected_time_modellist);

           Log.e("ft", selected_time_modellist.get(0).getFt());
           Log.e("tt", selected_time_modellist.get(selected_time_modellist.size()-1).getTt());
           // Both ends start on the selected date; the next check may move the end to the
           // following day.
           selected_from_time = selected_date.getFulldate()+" "+selected_time_modellist.get(0).getFt();
           selected_to_time = selected_date.getFulldate()+" "+selected_time_modellist.get(selected_time_modellist.size()-1).getTt();
            // A last slot starting at 23:00:00 ends on the next calendar day, so to_time gets the
            // next day's date with that slot's tt.
            if (selected_time_modellist.get(selected_time_modellist.size()-1).getFt().equals("23:00:00")){
                String present_date = selected_date.getFulldate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                // getFulldate must be yyyy-MM-dd. A value that fails to parse throws
                // ParseException out of this click method.
                c.setTime(sdf.parse(present_date));
                c.add(Calendar.DATE, 1);  // number of days to add
                String next_date = sdf.format(c.getTime());
                Log.e("date",next_date);
                selected_to_time = next_date +" "+selected_time_modellist.get(selected_time_modellist.size()-1).getTt();
            }
            // time_slot is the label shown in the dialog and sent as slot. It is built from
            // from_time and to_time, not from the ft and tt values used in the timestamps.
            time_slot = selected_time_modellist.get(0).getFrom_time()+"-"+selected_time_modellist.get(selected_time_modellist.size()-1).getTo_time();
            // The dialog computes advance_payment and chooses between direct booking and payment.
            ShowDialog();
        }
    }

    /**
     * Creates the booking at booking/bookTurfNew. Most parameters come from fields rather than
     * arguments. The times and slot label come from BookNowClick, rate from final_amount, and the
     * advance from ShowDialog. payment_id comes from the payment result, and the voucher fields
     * are set by ApplyVoucher. Success and request errors both end in the AlertDialog that returns
     * to the dashboard.
     */
    private void BookTurf(final String date, final String pitch_id, final String time_slot_id) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String REGISTER_URL = BaseClass.mainURL+"booking/bookTurfNew";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = response.replaceAll("\\n", "");
                        progressDialog.dismiss(); //dismiss progress dialog

                        try {

                            JSONObject jsonObject = new JSONObject(res);

                            String status = jsonObject.getString("status");

                            // Success opens a dialog whose button leaves for the dashboard.
                            if (status.equals("true")) {

                                AlertDialog("Booking completed successfully");

                            } else {
                                // These reads only test that turf_data and booking exist. If
                                // either is missing, the JSONException catch shows its message
                                // instead of the one below.
                                jsonObject.getString("turf_data");
                                jsonObject.getString("booking");
                                jsonObject.getString("turf_data");
                                Toast.makeText(getApplicationContext(), "Sorry,Unable to complete booking", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        String message = null;
                        // Volley's NoConnectionError extends NetworkError, so it is caught by this
                        // first branch. An error type not listed leaves message null.
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";

                        }

                        // The same dialog handles success and failure, so its OK leads to the
                        // dashboard either way.
                        AlertDialog(message);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("turf_id", turf_id);
                params.put("auth", user_id);
                params.put("tp_id", pitch_id);
                params.put("from_time", selected_from_time);
                params.put("to_time", selected_to_time);
                Log.e("selected_from_time",selected_from_time);
                Log.e("selected_to_time",selected_to_time);
                Log.e("slot",time_slot);
                params.put("slot", time_slot);
                params.put("date", date);
                // rate is final_amount, so any voucher discount applied earlier is what the
                // booking records.
                params.put("rate", final_amount);
                params.put("payment_type", "online");
                // String.valueOf on the Double gives text such as 270.0. ShowDialog sets
                // advance_payment before either path reaches this request.
                params.put("cash_recieved", String.valueOf(advance_payment));
                // Empty when the booking goes through without an advance payment.
                params.put("payment_id", payment_id);
                params.put("voucher_status", voucher_status);
                params.put("voucher", voucher_code);
                return params;
            }
        };


        RequestQueue requestQueue = Volley.newRequestQueue(BookTurfActivity.this);

        requestQueue.add(stringRequest);

        // Sets a 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the payment flow for the advance amount. The shared config gets button and title text
     * and the exit-confirmation flag. The builder gets the amount, a time-based transaction id,
     * the customer fields, and the PRODUCTION environment's callback URLs, debug flag, key and
     * merchant id. The merchant hash is added before PayUmoneyFlowManager opens the payment
     * screen. Any exception from building or starting is shown as a toast.
     */
    private void launchPayUMoneyFlow(String email,String phone,String name) {

        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();

        //Use this to set your custom text on result screen button
       payUmoneyConfig.setDoneButtonText("Playfield Club");
       payUmoneyConfig.setPayUmoneyActivityTitle("Playfield Club");

        payUmoneyConfig.disableExitConfirmation(isDisableExitConfirmation);

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();


        // Unboxes advance_payment, which ShowDialog sets before its submit button can lead here.
        double amount = advance_payment;

        // Milliseconds since the epoch as text, so calls at least a millisecond apart get distinct
        // ids.
        String txnId = System.currentTimeMillis() + "";
        String productName = " ";
        String firstName = name;
        String email_id = email;
        // udf1 to udf10 are all empty; udf1 to udf5 still appear, empty, in the hash string.
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String udf6 = "";
        String udf7 = "";
        String udf8 = "";
        String udf9 = "";
        String udf10 = "";

        // One environment constant supplies the callback URLs, debug flag, key and merchant id.
        // The hash reads its salt from the same constant, so these values stay paired.
        AppEnvironment appEnvironment = AppEnvironment.PRODUCTION;
        builder.setAmount(String.valueOf(amount))
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email_id)
                .setsUrl(appEnvironment.surl())
                .setfUrl(appEnvironment.furl())
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setUdf6(udf6)
                .setUdf7(udf7)
                .setUdf8(udf8)
                .setUdf9(udf9)
                .setUdf10(udf10)
                .setIsDebug(appEnvironment.debug())
                .setKey(appEnvironment.merchant_Key())
                .setMerchantId(appEnvironment.merchant_ID());

        try {
            mPaymentParams = builder.build();

            // The hash is computed from the built parameter map, so build must run first.
            mPaymentParams = calculateServerSideHashAndInitiatePayment1(mPaymentParams);
            // The outcome comes back to onActivityResult under
            // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, BookTurfActivity.this, R.style.AppTheme_Green, mAppPreference.isOverrideResultScreen());

        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Computes the merchant hash on the device. key, txnid, amount, productInfo, firstName, email
     * and udf1 to udf5 are joined with pipes, the salt is appended, and the SHA-512 hex of that
     * string is stored in the parameters. Field order and pipe count must match the sequence the
     * gateway recomputes.
     */
    private PayUmoneySdkInitializer.PaymentParam calculateServerSideHashAndInitiatePayment1(final PayUmoneySdkInitializer.PaymentParam paymentParam) {

        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, String> params = paymentParam.getParams();
        // A key absent from the map appends the text null, because string concatenation turns a
        // null reference into "null".
        stringBuilder.append(params.get("key") + "|");
        stringBuilder.append(params.get("txnid") + "|");
        stringBuilder.append(params.get("amount") + "|");
        stringBuilder.append(params.get("productInfo") + "|");
        stringBuilder.append(params.get("firstName") + "|");
        stringBuilder.append(params.get("email") + "|");
        stringBuilder.append(params.get("udf1") + "|");
        stringBuilder.append(params.get("udf2") + "|");
        stringBuilder.append(params.get("udf3") + "|");
        stringBuilder.append(params.get("udf4") + "|");
        // The six pipes after udf5 stand for udf6 to udf10, empty, ahead of the salt.
        stringBuilder.append(params.get("udf5") + "||||||");


        // The salt comes from the same PRODUCTION constant that supplied the key.
        String hash = hashCal(stringBuilder.toString() + AppEnvironment.PRODUCTION.salt());
        paymentParam.setMerchantHash(hash);

        return paymentParam;
    }

    /**
     * Returns the SHA-512 of the string's default-charset bytes as lowercase hex: 128 characters
     * for the 64-byte digest. Each byte is masked with 0xFF so negative bytes do not sign-extend,
     * and single digits get a leading zero. Byte 0x0A gives "0a" and byte -1 gives "ff". If
     * SHA-512 were unavailable, the empty string would be returned.
     */
    public static String hashCal(String str) {
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();


            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException ignored) {
        }

        return hexString.toString();
    }


    /**
     * Handles only a payment result that has RESULT_OK and data. A SUCCESSFUL transaction's raw
     * response must contain result.paymentId, which is stored before BookTurf reads it. If that
     * parse fails, it is only logged and no booking is made. Other statuses show a failure dialog,
     * and an error result is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("MainActivity", "request code " + requestCode + " resultcode " + resultCode);

        // Other request codes, non-OK results and missing data fall through without any action.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction

                    Log.e("getTransactionStatus", String.valueOf(transactionResponse.getTransactionStatus()));

                    // The raw response is JSON text whose result object holds paymentId.
                    String payu_money_response_str = transactionResponse.getPayuResponse();
                    try {
                        JSONObject payu_money_response_obj = new JSONObject(payu_money_response_str);
                        JSONObject payu_money_response_result_obj = payu_money_response_obj.getJSONObject("result");
                        payment_id = payu_money_response_result_obj.getString("paymentId");
                        Log.e("payment_id", payment_id);
                        // BookTurf's parameters read payment_id, which the line above has just
                        // set.
                        BookTurf(selected_date.getFulldate(),selected_pitch.getId(),selected_timeslot.getId());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("payment_id", e.toString());

                    }


                } else {
                    //Failure Transaction
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage("Transaction failed, Please try again later")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }})
                            .show();
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
            }
        }
    }

    /**
     * Sorts the given list in place by ft. The values are zero-padded HH:mm:ss, so text order
     * equals time order within a day. A null ft on either side makes the pair compare equal.
     */
    public void getSortedArray(ArrayList<TimeModel> selected_time_modellist) {
        Collections.sort(selected_time_modellist, new Comparator<TimeModel>() {
            @Override
            public int compare(final TimeModel object1, final TimeModel object2) {
                if (object1.getFt() != null && object2.getFt()!= null){
                    return object1.getFt().compareTo(object2.getFt());
                }

                 return 0;
            }
        });
    }

    /**
     * Confirmation dialog that summarises turf, place, slot range, date, pitch, cost and advance.
     * autoDismiss is off, so the submit handler closes it itself. Outside touches are ignored, but
     * the back key still cancels it.
     */
    public void ShowDialog(){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_confirm_booking, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_turf_name = (TextView) dialog.findViewById(R.id.tv_turfname);
        TextView tv_place = (TextView) dialog.findViewById(R.id.tv_place);
        TextView tv_time_slot = (TextView) dialog.findViewById(R.id.tv_time_slot);
        TextView tv_date = (TextView) dialog.findViewById(R.id.tv_date);
        TextView tv_pitch = (TextView) dialog.findViewById(R.id.tv_pitch);
        TextView tv_cost = (TextView) dialog.findViewById(R.id.tv_cost);
        TextView tv_advance_payment = (TextView) dialog.findViewById(R.id.tv_advance_payment);
        TextView lbl_time = (TextView) dialog.findViewById(R.id.lbl_time);
        TextView lbl_pitch = (TextView) dialog.findViewById(R.id.lbl_pitch);
        TextView lbl_cost = (TextView) dialog.findViewById(R.id.lbl_cost);
        TextView lbl_advance = (TextView) dialog.findViewById(R.id.lbl_advance);
        Button btn_submit=(Button) dialog.findViewById(R.id.btn_submit);
        // Reassigns the shared typeface1 and typeface2 fields, so list row holders created after
        // this point use these faces.
        typeface2 = Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf");
        typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        tv_turf_name.setTypeface(typeface2);
        tv_place.setTypeface(typeface1);
        tv_time_slot.setTypeface(typeface1);
        tv_date.setTypeface(typeface1);
        tv_pitch.setTypeface(typeface1);
        tv_cost.setTypeface(typeface1);
        tv_advance_payment.setTypeface(typeface1);
        lbl_time.setTypeface(typeface1);
        lbl_pitch.setTypeface(typeface1);
        lbl_cost.setTypeface(typeface1);
        lbl_advance.setTypeface(typeface1);
        btn_submit.setTypeface(typeface1);
        tv_turf_name.setText(turf_name);
        tv_time_slot.setText(time_slot);
        tv_date.setText(selected_date.getDay()+", "+selected_date.getMonth()+" "+selected_date.getDate());
        tv_pitch.setText(selected_pitch.getName());
        tv_cost.setText("₹"+final_amount);
        tv_place.setText(turf_location);
        // Example: final_amount 1080.0 with advance_percentage 25 gives 1080.0 / 100 * 25 = 270.0.
        // Both strings must parse as numbers.
        advance_payment = (Double.parseDouble(final_amount)/100)*(Double.parseDouble(advance_percentage));
        tv_advance_payment.setText("₹"+advance_payment);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed by hand because autoDismiss is off.
                dialog.dismiss();
                // Only the exact text "0" skips payment; any other value, including "0.0", goes to
                // the payment flow.
                if (advance_percentage.equals("0")){
                    BookTurf(selected_date.getFulldate(),selected_pitch.getId(),selected_timeslot.getId());
                }
                else{
                    // The advance amount is read from advance_payment inside launchPayUMoneyFlow.
                    launchPayUMoneyFlow(email,phone,name);
                }

            }
        });

    }

    /**
     * Shows a non-cancelable message whose only button returns to DashboardActivity and finishes
     * this screen. BookTurf uses it for both outcomes.
     */
    public void AlertDialog(String message){

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(),DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();

    }
}
