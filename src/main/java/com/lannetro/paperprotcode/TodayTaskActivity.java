/*
 * Fetches today's task quota and progress from the server, shows the totals and remaining counts
 * for clicks, impressions and installs, and stores them with the server's timer values for other
 * screens. A banner ad is loaded first when a connected network is found, then the fetch runs if
 * ApiConfig's broader check passes. The response handler writes preferences before touching
 * labels, so a parse failure partway leaves the earlier preferences saved and the labels
 * unchanged. Network errors only stop the queue and show nothing.
 */
package com.lannetro.paperprotcode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.money.moneybackmoney.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTaskActivity extends AppCompatActivity {
    TextView clickCountText;
    TextView impressionCountText;
    TextView remainClickText;
    TextView remainImpressionText;
    RelativeLayout touchLayout;

    RelativeLayout adsLayout;
    private AdView adView;

    TextView installCountText;
    TextView remainInstallText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_task);

        clickCountText = (TextView) findViewById(R.id.lblclcik);
        impressionCountText = (TextView) findViewById(R.id.lblimpression);
        remainClickText = (TextView) findViewById(R.id.lblremainclick);
        remainImpressionText = (TextView) findViewById(R.id.lblremainimpression);

        installCountText = (TextView) findViewById(R.id.lblinstall);
        remainInstallText = (TextView) findViewById(R.id.lblremaininstall);

        touchLayout = (RelativeLayout) findViewById(R.id.rl1);
        // An empty click listener still makes the layout clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        adsLayout = (RelativeLayout) findViewById(R.id.rlads);
        // Uses this class's own check, which also needs isConnectedOrConnecting; the fetch below
        // uses ApiConfig's looser check, so the ad can be skipped while the request still goes
        // out.
        if (isNetworkAvailable()) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Ad unit stored by the splash screen; empty if that step never completed.
            adView.setAdUnitId(PrefsHelper.getString(TodayTaskActivity.this , PrefsHelper.bannerIdKey, ""));


            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);


            adsLayout.addView(adView);
        }

        if (ApiConfig.isNetworkAvailable(this)) {
            loadTodayTask();
        } else {
            Toast.makeText(TodayTaskActivity.this, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadTodayTask() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = ApiConfig.baseUrl + ApiConfig.taskPath;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            // Logs the full raw response body under the tag "response".
                            Log.i("response", "res-->" + response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            // Status "1" (as a string or a number) means success; anything else
                            // shows the login-failure toast.
                            if (status.equals("1")) {

                                JSONObject task = jsonObject.getJSONObject("task");
                                // This inner catch swallows every exception, including
                                // NumberFormatException from parseInt and JSONException from
                                // missing keys, with no message.
                                try {
                                    // Totals are saved as raw strings before they are parsed, so a
                                    // non-numeric value is stored before parseInt throws.
                                    PrefsHelper.saveString(TodayTaskActivity.this, PrefsHelper.todayClickKey, task.getString("click"));
                                    PrefsHelper.saveString(TodayTaskActivity.this, PrefsHelper.todayImpressionKey, task.getString("impression"));
                                    PrefsHelper.saveString(TodayTaskActivity.this, PrefsHelper.todayInstallKey, task.getString("installed"));

                                    int todayTaskClick = Integer.parseInt(task.getString("click"));
                                    int todayTaskImpression = Integer.parseInt(task.getString("impression"));
                                    int todayTaskInstall = Integer.parseInt(task.getString("installed"));

                                    JSONObject completed = jsonObject.getJSONObject("completed");

                                    int completedTaskClick = Integer.parseInt(completed.getString("click"));
                                    int completedTaskImpression = Integer.parseInt(completed.getString("impression"));
                                    int completedTaskInstall = Integer.parseInt(completed.getString("installed"));

                                    // No clamping is applied: click 10 with completed 4 gives 6,
                                    // but completed 12 would give -2, which is stored and shown as
                                    // is.
                                    int remainingClick = todayTaskClick - completedTaskClick;
                                    int remainingImpression = todayTaskImpression - completedTaskImpression;
                                    int remainingInstall = todayTaskInstall - completedTaskInstall;

                                    PrefsHelper.saveString(TodayTaskActivity.this, PrefsHelper.reammingClickKey, "" + remainingClick);
                                    PrefsHelper.saveString(TodayTaskActivity.this, PrefsHelper.reammingImpressionKey, "" + remainingImpression);
                                    PrefsHelper.saveString(TodayTaskActivity.this, PrefsHelper.reammingInstallKey, "" + remainingInstall);


                                    // Saved as an int under timerKey; timerImpKey below is the
                                    // value TaskActivity reads as its countdown length in
                                    // milliseconds.
                                    int timer = Integer.parseInt("" + jsonObject.getString("timer"));
                                    PrefsHelper.saveInt(TodayTaskActivity.this, PrefsHelper.timerKey, timer);


                                    int timerImp = Integer.parseInt("" + jsonObject.getString("timer1"));
                                    PrefsHelper.saveInt(TodayTaskActivity.this, PrefsHelper.timerImpKey, timerImp);

                                    // The server field name currunt_task must be matched exactly
                                    // as written.
                                    int currentTask = Integer.parseInt("" + jsonObject.getString("currunt_task"));
                                    PrefsHelper.saveInt(TodayTaskActivity.this, PrefsHelper.curTaskKey, currentTask);

                                    // Labels are updated only after every preference write has
                                    // succeeded.
                                    clickCountText.setText("" + task.getString("click"));
                                    impressionCountText.setText("" + task.getString("impression"));
                                    remainClickText.setText("" + remainingClick);
                                    remainImpressionText.setText("" + remainingImpression);

                                    installCountText.setText("" + task.getString("installed"));
                                    remainInstallText.setText("" + remainingInstall);

                                } catch (Exception e) {
                                }

                            } else {
                                Toast.makeText(TodayTaskActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Covers only an unparsable body or a missing status or task object;
                            // nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors only stop the queue, so the labels keep their layout defaults.
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PrefsHelper.getString(TodayTaskActivity.this, PrefsHelper.userIdKey, ""));
                params.put("unique_id", PrefsHelper.getString(TodayTaskActivity.this, PrefsHelper.uniqueIdKey, ""));
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // Same 20000 ms timeout and default retries as the splash screen's request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Requires an active network that is connected or connecting, which is stricter than
     * ApiConfig.isNetworkAvailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void onclick_back(View v) {
        finish();
    }
}
