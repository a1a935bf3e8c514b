/*
 * Shows contact details that are loaded from the server. onCreate binds eight text views, gives
 * the heading views a semibold face and the value views a regular face, then calls GetDetails.
 * GetDetails posts an empty form to the social links endpoint. When the status is "true", it puts
 * the address into address2 and joins the phone and email arrays line by line into phone1 and
 * email1; every other view keeps its layout text. No progress dialog is shown, and failures only
 * raise a toast.
 */
package com.gardelix.Activity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {
/**
 * address1, phone and email act as headings and get the semibold face; address3 and address4 are
 * styled but never filled with server data.
 */
TextView address1,address2,address3,address4,phone,phone1,email,email1;
Typeface typeface,typeface1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().hide();
        address1 = findViewById(R.id.txt_address1);
        address2 = findViewById(R.id.txt_address2);
        address3 = findViewById(R.id.txt_address3);
        address4 = findViewById(R.id.txt_address4);
        phone = findViewById(R.id.txt_phone);
        phone1 = findViewById(R.id.txt_phone1);
        email = findViewById(R.id.txt_email);
        email1 = findViewById(R.id.txt_email1);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Semibold.ttf");
        address1.setTypeface(typeface1);
        address2.setTypeface(typeface);
        address3.setTypeface(typeface);
        address4.setTypeface(typeface);
        phone.setTypeface(typeface1);
        phone1.setTypeface(typeface);
        email.setTypeface(typeface1);
        email1.setTypeface(typeface);
        GetDetails();
    }

    /**
     * This activity does not override onBackPressed, so backClick gives the default back
     * behaviour.
     */
    public void backClick(View view) {
            onBackPressed();
    }
    private void GetDetails()
    {
      String url = BaseClass.mainURL+"social/getLinks";
        StringRequest getreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                String result = response.replaceAll("\\n","");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String str_status = jsonObject.getString("status");
                    // Unlike the status checks elsewhere, this comparison is case-sensitive; any
                    // other status leaves the views unchanged and shows no message.
                    if(str_status.equals("true"))
                    {
                        JSONObject links = jsonObject.getJSONObject("links");
                        // Only address2 of the four address views receives the server address.
                        String str_address = links.getString("address");

                        address2.setText(str_address);
                        JSONArray phones = links.getJSONArray("phones");
                        JSONArray emails = links.getJSONArray("emails");

                        String str_phone = "";
                        // The separator goes before every element except the first, so
                        // ["111","222"] becomes "111\n222"; an empty array leaves the text empty.
                        for (int i = 0; i < phones.length(); i++)
                        {
                            if (i == 0)
                            {
                                str_phone = str_phone + phones.getString(i);
                            }else {
                                str_phone = str_phone + "\n" + phones.getString(i);
                            }
                        }
                        phone1.setText(str_phone);
                        String str_emails = "";
                        // Built the same way as the phone text, with one email per line.
                        for (int i = 0; i < emails.length(); i++)
                        {
                            if (i == 0)
                            {
                                str_emails = str_emails + emails.getString(i);
                            }else {
                                str_emails = str_emails + "\n" + emails.getString(i);
                            }
                        }
                        email1.setText(str_emails);
                    }

                }catch (JSONException e){
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Returned empty because the links request carries no parameters.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // A new request queue is created each time the activity loads.
        RequestQueue Queue = Volley.newRequestQueue(ContactUsActivity.this);
        Queue.add(getreq);
    }
}
