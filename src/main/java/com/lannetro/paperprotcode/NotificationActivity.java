/*
 * Lists the user's notifications from the server under a banner ad. onCreate loads the ad and then
 * calls loadNotifications, but only when a network is available. loadNotifications posts the
 * stored user_id and unique_id to the notification path and hands the returned notification array
 * to NotificationAdapter. Without a network, onCreate shows a toast and the list is never filled;
 * onclick_back closes the screen.
 */
package com.lannetro.paperprotcode;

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
import com.lannetro.paperprotcode.adapter.NotificationAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    ListView notificationList;

    RelativeLayout adsLayout;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        adsLayout = (RelativeLayout) findViewById(R.id.rlads);
        notificationList = (ListView) findViewById(R.id.listview_notification);

        if (ApiConfig.isNetworkAvailable(this)) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The ad unit id comes from preferences, with an empty string when none was stored.
            adView.setAdUnitId(PrefsHelper.getString(NotificationActivity.this, PrefsHelper.bannerIdKey, ""));

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adsLayout.addView(adView);

            loadNotifications();
        } else {
            Toast.makeText(NotificationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadNotifications() {
        // One queue per load, stopped from whichever callback runs so that it does not outlive its
        // request.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = ApiConfig.baseUrl + ApiConfig.notificationPath;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // The array is passed on unparsed, and its row fields are read by the
                            // adapter. A reply without a notification key throws here, which is
                            // only logged and leaves the list without an adapter.
                            JSONArray jsonArray = jsonObject.getJSONArray("notification");

                            notificationList.setAdapter(new NotificationAdapter(NotificationActivity.this, jsonArray));

                            // Set after the adapter, so the lblmsg view stands in for the list
                            // when the array is empty.
                            notificationList.setEmptyView(findViewById(R.id.lblmsg));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only stop the queue; no message is shown and the list stays unset.
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley sends the request; if no login was stored, both ids go out as
                // empty strings.
                params.put("user_id", PrefsHelper.getString(NotificationActivity.this, PrefsHelper.userIdKey, ""));
                params.put("unique_id", PrefsHelper.getString(NotificationActivity.this, PrefsHelper.uniqueIdKey, ""));
                return params;
            }
        };
        // Caching is off so every visit asks the server again.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    public void onclick_back(View v) {
        finish();
    }
}
