/*
 * Gates the app on a stored user id and otherwise runs a mobile-and-password sign-in. onCreate
 * reads UserId through BaseClass's shared preferences and, if one is set, goes straight to the
 * dashboard before any layout exists. Otherwise the button checks both fields and posts them
 * through Volley to user/login. A successful answer writes the user's fields into the same
 * preferences and then opens the dashboard, so the next launch skips this screen.
 */
package com.gardelix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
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

public class LoginActivity extends AppCompatActivity {
    EditText ed_mobile, ed_password;
    BaseClass baseClass = new BaseClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user_id = baseClass.getSharedPreferance(getApplicationContext(), "UserId", "");
        // An absent key yields the empty default, so both that and a stored 0 mean signed out; any
        // other value skips the form.
        if (!user_id.equals("") && !user_id.equals("0")) {
            OpenDashboard();
            // The return is needed because the views below are never inflated, and OpenDashboard
            // has already finished this activity.
            return;
        }
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        ed_mobile = findViewById(R.id.ed_mobile);
        ed_password = findViewById(R.id.ed_password);
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = ed_mobile.getText().toString();
                String password = ed_password.getText().toString();
                // The checks run in order, so only the first empty field gets the error and focus,
                // and no request is sent until both are filled.
                if (mobile.equals("")) {
                    ed_mobile.setError("Enter mobile number");
                    ed_mobile.requestFocus();
                } else if (password.equals("")) {
                    ed_password.setError("Enter password");
                    ed_password.requestFocus();
                } else {
                    Login(mobile, password);
                }
            }
        });
    }

    private void Login(final String mobile, final String password) {
        String url = BaseClass.mainURL + "user/login";
        // Volley calls this on the main thread with the raw body, so toasts and navigation can run
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Any status other than the string true shows the server's message. A missing
                    // key anywhere throws JSONException and ends in the generic toast below.
                    if (obj.getString("status").equals("true")) {
                        JSONObject user = obj.getJSONObject("user");
                        // The preferences are written before OpenDashboard so later screens can
                        // read them; apply updates the in-memory values at once even though the
                        // disk write is deferred.
                        baseClass.setSharedPreferance(getApplicationContext(), "UserId", user.getString("user_id"));
                        baseClass.setSharedPreferance(getApplicationContext(), "Name", user.getString("name"));
                        baseClass.setSharedPreferance(getApplicationContext(), "Email", user.getString("email"));
                        baseClass.setSharedPreferance(getApplicationContext(), "Mobile", user.getString("mobile"));
                        baseClass.setSharedPreferance(getApplicationContext(), "Image", BaseClass.imageURL + user.getString("image"));
                        OpenDashboard();
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends transport failures and error HTTP statuses here, so the user sees
                // the same message for both.
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void OpenDashboard() {
        // finish takes the login screen off the back stack, so back from the dashboard does not
        // return here.
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
