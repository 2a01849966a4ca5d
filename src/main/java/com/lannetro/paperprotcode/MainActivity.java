/*
 * Login screen: checks that both fields are filled and a network is available, then posts mobile
 * and password to the verify-login path. A reply with status "1" stores the returned user fields
 * in preferences, sets the login flag and replaces this screen with LoginSuccessActivity. The
 * stored user_id and unique_id are what the chat and notification screens send with their own
 * requests. Any other status shows a wrong-credentials toast, and a network or server error shows
 * Fail.
 */
package com.lannetro.paperprotcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.money.moneybackmoney.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    EditText mobileEdit;
    EditText passwordEdit;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mobileEdit = (EditText) findViewById(R.id.etmobile);
        passwordEdit = (EditText) findViewById(R.id.etpassword);
        loginButton = (Button) findViewById(R.id.btnlogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so spaces around the password are dropped before
                // sending, and a password made only of spaces counts as empty.
                String mobile = mobileEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (mobile.isEmpty() || password.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Please enter mobile number and password", Toast.LENGTH_SHORT).show();
                } else if (ApiConfig.isNetworkAvailable(MainActivity.this)) {
                    verifyLogin(mobile, password);
                } else {
                    Toast.makeText(MainActivity.this, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void verifyLogin(final String mobile, final String password) {
        // The queue serves this one request and is stopped in both the success and the error
        // callback.
        RequestQueue queue = Volley.newRequestQueue(this);
        String loginUrl = ApiConfig.baseUrl + ApiConfig.verifyLoginPath;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {

                                // Every key read from user must be present. A missing one throws
                                // before the login flag is set, so fields saved before it stay
                                // saved, the error is only logged, and the user stays here with no
                                // message.
                                JSONObject user = jsonObject.getJSONObject("user");

                                PrefsHelper.saveString(MainActivity.this, PrefsHelper.userIdKey, user.getString("user_id"));
                                PrefsHelper.saveString(MainActivity.this, PrefsHelper.uniqueIdKey, user.getString("unique_id"));
                                PrefsHelper.saveString(MainActivity.this, PrefsHelper.usernameKey, user.getString("username"));
                                PrefsHelper.saveString(MainActivity.this, PrefsHelper.mobileNoKey, user.getString("mobile"));
                                PrefsHelper.saveString(MainActivity.this, PrefsHelper.proPicUrlKey, user.getString("profile"));
                                PrefsHelper.saveString(MainActivity.this, PrefsHelper.referralIdKey, user.getString("referral_id"));
                                // The flag is written after all user fields, so it is only true
                                // once every field above was stored.
                                PrefsHelper.saveBoolean(MainActivity.this, PrefsHelper.isLoginKey, true);

                                Intent i = new Intent(MainActivity.this, LoginSuccessActivity.class);
                                startActivity(i);
                                // Finishing removes login from the back stack, so Back from home
                                // does not return here. The transition is set right after
                                // startActivity and finish so the new screen slides in.
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                Toast.makeText(MainActivity.this, "Wrong mobile number or password", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts, connection failures and non-2xx replies; the queue is stopped
                // here too because the success path is not reached.
                queue.stop();
                Toast.makeText(MainActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };
        // Caching is off, and the initial timeout is raised to 20000 ms while keeping Volley's
        // default retry count and backoff multiplier, so a slow login server gets more time before
        // the error listener shows Fail.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
