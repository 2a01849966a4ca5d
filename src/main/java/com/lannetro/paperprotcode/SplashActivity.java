/*
 * Shows a splash layout for three seconds, sets the shared server address from a native method,
 * then routes the user. Users without the stored login flag go straight to MainActivity. Logged-in
 * users need a network and a successful ads request, which stores ad unit IDs for later screens
 * before opening LoginSuccessActivity. Any failure on the logged-in path shows a toast and closes
 * the activity without navigating.
 */
package com.lannetro.paperprotcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the routing runnable fires.
     */
    private static int SPLASH_TIME_OUT = 3000;

    static {
        // Runs once when the class loads, before onCreate, so gethosturl has its native
        // implementation bound; if the library cannot be loaded, the class fails to initialise.
        System.loadLibrary("keys");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The server address comes Base64-encoded from the native library
        ApiConfig.baseUrl = new String(Base64.decode(gethosturl(), Base64.DEFAULT));

        // Handler() binds to the main thread's looper, so the runnable runs on the UI thread after
        // the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The default of false sends a fresh install down the MainActivity branch.
                if (!PrefsHelper.getBoolean(SplashActivity.this, PrefsHelper.isLoginKey, false)) {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);

                    finish();
                    // Called after finish so the slide animation applies to this exit transition.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    if (ApiConfig.isNetworkAvailable(SplashActivity.this)) {
                        loadAdsConfig();
                    } else {
                        Toast.makeText(SplashActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Implemented in the native library loaded in the static block; its result is decoded as
     * Base64 before use.
     */
    public native String gethosturl();

    private void loadAdsConfig() {
        // A new queue for each call, stopped in whichever callback fires, so its worker threads do
        // not outlive the single request.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = ApiConfig.baseUrl + ApiConfig.adsPath;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            // getString also turns a numeric 1 into "1", so either form passes;
                            // any other value takes the failure branch.
                            if (status.equals("1")) {

                                JSONObject ads = jsonObject.getJSONObject("ads");

                                // All four ad keys must be present; a missing one throws
                                // JSONException after the earlier keys are already saved, and the
                                // catch below then closes the screen.
                                PrefsHelper.saveString(SplashActivity.this, PrefsHelper.bannerIdKey, "" + ads.getString("banner"));

                                PrefsHelper.saveString(SplashActivity.this, PrefsHelper.banner2IdKey, "" + ads.getString("banner2"));
                                PrefsHelper.saveString(SplashActivity.this, PrefsHelper.banner3IdKey, "" + ads.getString("banner3"));
                                PrefsHelper.saveString(SplashActivity.this, PrefsHelper.interstrialIdKey, "" + ads.getString("interstrial"));
                                Intent i = new Intent(SplashActivity.this, LoginSuccessActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                Toast.makeText(SplashActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SplashActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(SplashActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the form body, so the values come from preferences at
                // send time; an absent ID is sent as an empty string.
                params.put("user_id", PrefsHelper.getString(SplashActivity.this, PrefsHelper.userIdKey, ""));
                params.put("unique_id", PrefsHelper.getString(SplashActivity.this, PrefsHelper.uniqueIdKey, ""));
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
