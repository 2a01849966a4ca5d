/*
 * Lists the user's downline levels fetched from the server, with a banner ad below. The fetch
 * starts before the ad is set up. The response's data array goes straight to UserLevelAdapter, and
 * an empty-view label is attached afterwards. No status field is checked, and failures leave the
 * list blank with no empty view, logging only a stack trace or nothing.
 */
package com.lannetro.paperprotcode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lannetro.paperprotcode.adapter.UserLevelAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLevelActivity extends AppCompatActivity {
    RelativeLayout touchLayout;
    ListView levelList;

    RelativeLayout adsLayout;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_level);

        levelList = (ListView) findViewById(R.id.listviewuserlevel);

        touchLayout = (RelativeLayout) findViewById(R.id.rl1);
        // The empty listener makes the layout clickable, so it absorbs taps that would otherwise
        // pass to the views beneath it.
        touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The fetch is gated by ApiConfig's check, while the ad below uses the stricter local
        // check, so the two can disagree.
        if(ApiConfig.isNetworkAvailable(this)) {
            loadUserLevels();
        } else {
            Toast.makeText(UserLevelActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        adsLayout = (RelativeLayout) findViewById(R.id.rlads);
        if (isNetworkAvailable()) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(PrefsHelper.getString(UserLevelActivity.this , PrefsHelper.bannerIdKey, ""));

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adsLayout.addView(adView);
        }
    }

    private void loadUserLevels() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = ApiConfig.baseUrl + ApiConfig.downlinePath;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {

                            JSONObject jsonObject = new JSONObject(response.toString());

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // A response without a data array throws before the adapter is set, so
                            // the list stays blank.
                            levelList.setAdapter(new UserLevelAdapter(UserLevelActivity.this, jsonArray));
                            // Attached only after parsing succeeds; before that, the list does not
                            // manage the no-data label.
                            levelList.setEmptyView(findViewById(R.id.lblnodata));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only stop the queue; no message is shown.
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PrefsHelper.getString(UserLevelActivity.this, PrefsHelper.userIdKey, ""));
                params.put("unique_id", PrefsHelper.getString(UserLevelActivity.this, PrefsHelper.uniqueIdKey, ""));
                // Unlike the other requests, this one also sends the stored mobile number, or an
                // empty string if none was saved.
                params.put("mobile", PrefsHelper.getString(UserLevelActivity.this, PrefsHelper.mobileNoKey, ""));
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Needs the active network to be connected or connecting, unlike ApiConfig's version.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void onclick_back(View v) {
        finish();
    }
}
