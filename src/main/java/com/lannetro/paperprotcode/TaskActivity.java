/*
 * Runs a timed task between two banner ads and reports completion to the server when the countdown
 * ends. The countdown length comes from a preference written by the today-task screen, and each
 * one-second tick updates a seconds label and advances a circular progress bar. On finish the work
 * endpoint is posted: a success status plays feedback and closes the screen, and anything else
 * shows a failure toast while the user stays. Leaving the screen cancels the countdown, and
 * returning restarts it from the full duration with the progress reset.
 */
package com.lannetro.paperprotcode;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class TaskActivity extends AppCompatActivity {
    RelativeLayout mainLayout;
    RelativeLayout topAdLayout;
    RelativeLayout bottomAdLayout;

    TextView statusText;
    CircularSeekBar progressBar;

    /**
     * Countdown length in milliseconds, read once in onCreate.
     */
    int timerDurationMs;
    CountDownTimer countDownTimer = null;

    /**
     * Grows by a fixed 5 on each tick whatever the duration; reset in onRestart.
     */
    int progress = 0;

    private AdView topAdView;
    private AdView bottomAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        mainLayout = (RelativeLayout) findViewById(R.id.rlmain);
        topAdLayout = (RelativeLayout) findViewById(R.id.rltopad);
        bottomAdLayout = (RelativeLayout) findViewById(R.id.rlbottamad);
        statusText = (TextView) findViewById(R.id.tvText);
        progressBar = (CircularSeekBar) findViewById(R.id.progressBar);

        topAdView = new AdView(this);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // The ad unit ID is empty if the splash screen never stored one.
        topAdView.setAdUnitId(PrefsHelper.getString(TaskActivity.this, PrefsHelper.banner2IdKey, ""));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        topAdView.loadAd(adRequest1);
        topAdLayout.addView(topAdView);

        bottomAdView = new AdView(this);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        bottomAdView.setAdUnitId(PrefsHelper.getString(TaskActivity.this, PrefsHelper.banner3IdKey, ""));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        bottomAdView.loadAd(adRequest2);
        bottomAdLayout.addView(bottomAdView);

        // The stored value is the server's timer1 field, used as milliseconds; 60000 ms (one
        // minute) applies only when the key was never saved.
        timerDurationMs = PrefsHelper.getInt(TaskActivity.this, PrefsHelper.timerImpKey, 60000);

        // start() returns the same timer, so the field holds the running instance that onStop
        // cancels and onRestart restarts.
        countDownTimer = new CountDownTimer(timerDurationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 59400 ms left shows "59".
                statusText.setText("" + millisUntilFinished / 1000);
                // For example, after 12 ticks the bar is set to 60; the bar's own maximum decides
                // how that looks.
                progress += 5;
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                statusText.setText("Done!");

                // Without a network the task is not reported, and nothing here restarts the timer;
                // only leaving the screen and coming back starts it again.
                if (ApiConfig.isNetworkAvailable(TaskActivity.this)) {
                    submitTaskCompletion();
                }
                else {
                    Toast.makeText(TaskActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    public void onclick_back(View v) {
        finish();
    }

    private void submitTaskCompletion() {

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = ApiConfig.baseUrl + ApiConfig.workPath;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            // A numeric 1 also passes, because getString converts numbers to
                            // strings.
                            if (new JSONObject(response).getString("status").equals("1")) {
                                Toast.makeText(TaskActivity.this, "Your Task Complete", Toast.LENGTH_SHORT).show();
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                // Vibration duration is in milliseconds.
                                v.vibrate(2000);
                                MediaPlayer mediaPlayer = MediaPlayer.create(TaskActivity.this, R.raw.coin);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // Frees the player when playback ends, since nothing else
                                        // keeps a reference to release it.
                                        mp.release();
                                    }
                                });
                                mediaPlayer.start();
                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                // Returning here keeps the success path from falling through to
                                // the failure toast below.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached for any status other than "1" or for a parse error; the screen
                        // stays open.
                        Toast.makeText(TaskActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                        }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(TaskActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PrefsHelper.getString(TaskActivity.this, PrefsHelper.userIdKey, ""));
                params.put("unique_id", PrefsHelper.getString(TaskActivity.this, PrefsHelper.uniqueIdKey, ""));
                // task is always sent as "1"; referral is the stored referral ID, or an empty
                // string if none was saved.
                params.put("task", "1");
                params.put("referral", PrefsHelper.getString(TaskActivity.this, PrefsHelper.referralIdKey, ""));
                        return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resets the bar before restarting; start() runs the full duration again instead of
        // resuming.
        progress = 0;
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling keeps onFinish from submitting while the screen is not visible.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
