/*
 * Shows a chat thread fetched from the server and lets the logged-in user post to it. onCreate
 * wires the send button, then loads a banner ad and calls loadMessages, but only when ApiConfig
 * reports a network. Sending goes through sendMessage; a reply with status "1" clears the input
 * and calls loadMessages again, so the list is rebuilt from the server. Both calls go through
 * post, which makes a new Volley queue for each request and adds the user_id and unique_id that
 * MainActivity stores at login.
 */
package com.lannetro.paperprotcode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lannetro.paperprotcode.adapter.ChatAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    ListView chatList;
    EditText messageEdit;
    Button sendButton;

    RelativeLayout adsLayout;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        adsLayout = (RelativeLayout) findViewById(R.id.rlads);
        chatList = (ListView) findViewById(R.id.listview_chat);
        messageEdit = (EditText) findViewById(R.id.etmsg);
        sendButton = (Button) findViewById(R.id.btnsend);

        // Empty or whitespace-only input shows a toast and sends nothing. The network check runs
        // only after the text passes, so a blank message never reaches the server.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageEdit.getText().toString().trim();
                if (msg.isEmpty()) {
                    Toast.makeText(ChatActivity.this, "Please enter a message", Toast.LENGTH_SHORT).show();
                } else if (ApiConfig.isNetworkAvailable(ChatActivity.this)) {
                    sendMessage(msg);
                } else {
                    Toast.makeText(ChatActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Without a network neither the ad nor the first load happens, and the list has no adapter
        // until a later successful send reloads it.
        if (ApiConfig.isNetworkAvailable(this)) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The ad unit id is read from preferences, with an empty string when none was stored.
            adView.setAdUnitId(PrefsHelper.getString(ChatActivity.this, PrefsHelper.bannerIdKey, ""));

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adsLayout.addView(adView);

            loadMessages();
        } else {
            Toast.makeText(ChatActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the whole thread each time and replaces the adapter instead of appending, so a
     * reload after sending shows the server's full list. Passing a null msg makes post leave out
     * the msg field.
     */
    private void loadMessages() {
        post(ApiConfig.clientCommunicationPath, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // Each entry in data must carry user, msg and datetime. getString throws on
                    // any missing key, so setAdapter is skipped, the error is only logged, and the
                    // list keeps whatever adapter it had.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        HashMap<String, String> message = new HashMap<String, String>();
                        message.put("user", item.getString("user"));
                        message.put("msg", item.getString("msg"));
                        message.put("datetime", item.getString("datetime"));
                        messages.add(message);
                    }

                    chatList.setAdapter(new ChatAdapter(ChatActivity.this, messages));
                    // The lblmsg view takes the list's place when data is an empty array.
                    chatList.setEmptyView(findViewById(R.id.lblmsg));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only a reply whose status is the string "1" clears the input and reloads; the return skips
     * the toast. Any other status, or a body that is not JSON or has no status, falls through to
     * the Fail toast.
     */
    private void sendMessage(String msg) {
        post(ApiConfig.sendCommunicationPath, msg, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("status").equals("1")) {
                        messageEdit.setText("");
                        loadMessages();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ChatActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // POSTs user_id and unique_id, and msg when it is given, to one of the chat paths.
    private void post(String path, final String msg, Response.Listener<String> listener) {
        // A new queue for each call. The finished listener fires once its single request
        // completes, whether it succeeded or failed, and stops the queue so its dispatcher threads
        // end.
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                queue.stop();
            }
        });

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.baseUrl + path,
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it sends the request, so the ids are read at that
                // moment rather than when post is called.
                params.put("user_id", PrefsHelper.getString(ChatActivity.this, PrefsHelper.userIdKey, ""));
                params.put("unique_id", PrefsHelper.getString(ChatActivity.this, PrefsHelper.uniqueIdKey, ""));
                if (msg != null) {
                    params.put("msg", msg);
                }
                return params;
            }
        };
        // Caching is turned off so each load goes to the server.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Takes a View so it can serve as a click handler; finishing returns to whichever screen
     * opened this one.
     */
    public void onclick_back(View v) {
        finish();
    }
}
