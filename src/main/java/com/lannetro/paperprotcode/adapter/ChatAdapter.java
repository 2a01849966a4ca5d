/*
 * Turns a list of string maps, one per chat message, into rows for an AdapterView. Each row
 * inflates one layout holding both a user bubble and an admin bubble, and getView shows one and
 * hides the other. Child views are looked up once per inflated row and kept in a holder stored in
 * the view's tag.
 */
package com.lannetro.paperprotcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.money.moneybackmoney.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatAdapter extends BaseAdapter {

    Context context;
    /**
     * The adapter keeps the caller's list object itself, so rows reflect whatever that list holds
     * each time getCount or getView runs.
     */
    ArrayList<HashMap<String, String>> messages;
    LayoutInflater inflater;

    public ChatAdapter(Context c, ArrayList<HashMap<String, String>> data) {
        context = c;
        messages = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int positon) {
        return positon;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ChatHolder holder;

        if (v == null) {

            v = LayoutInflater.from(context).inflate(R.layout.chat_item, null);

            holder = new ChatHolder();
            holder.userMsg = (TextView) v.findViewById(R.id.text);
            holder.userTime = (TextView) v.findViewById(R.id.datetime);
            holder.adminMsg = (TextView) v.findViewById(R.id.text1);
            holder.adminTime = (TextView) v.findViewById(R.id.datetime1);
            holder.userLayout = (LinearLayout) v.findViewById(R.id.user);
            holder.adminLayout = (LinearLayout) v.findViewById(R.id.admin);
            v.setTag(holder);

        } else {

            holder = (ChatHolder) v.getTag();
        }

        // Only the exact string "1" marks a user message; any other value, such as "0" or "2",
        // draws an admin message. Each branch sets visibility on both layouts because a recycled
        // row may still be showing the other side.
        if (messages.get(position).get("user").equals("1")) {
            //user message
            holder.adminLayout.setVisibility(View.GONE);
            holder.userMsg.setText(messages.get(position).get("msg"));
            holder.userTime.setText(messages.get(position).get("datetime"));
            holder.userLayout.setVisibility(View.VISIBLE);
        } else {
            //admin message
            holder.userLayout.setVisibility(View.GONE);
            holder.adminMsg.setText(messages.get(position).get("msg"));
            holder.adminTime.setText(messages.get(position).get("datetime"));
            holder.adminLayout.setVisibility(View.VISIBLE);
        }

        return v;
    }

    public class ChatHolder {

        TextView userMsg, userTime, adminMsg, adminTime;
        LinearLayout userLayout, adminLayout;
    }

}
