/*
 * Lists withdrawal records from a JSONArray, one object per row, with mobile number, amount,
 * payment time and a status icon. getView recycles rows through a holder kept in the view tag and
 * maps the "status" code to one of three background drawables.
 */
package com.lannetro.paperprotcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.money.moneybackmoney.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAdapter extends BaseAdapter {

    Context context;
    JSONArray items;
    LayoutInflater inflater;

    public WithdrawAdapter(Context c, JSONArray data) {
        context = c;
        items = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length();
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
        WithdrawHolder holder;

        if (v == null) {

            v = LayoutInflater.from(context).inflate(R.layout.withdraw_item, null);

            holder = new WithdrawHolder();
            holder.mobileText = (TextView) v.findViewById(R.id.lblmobile);
            holder.dateText = (TextView) v.findViewById(R.id.lbldate);
            holder.amountText = (TextView) v.findViewById(R.id.lblamount);
            holder.statusIcon = (ImageView) v.findViewById(R.id.imgstatus);

            v.setTag(holder);
        } else {

            holder = (WithdrawHolder) v.getTag();
        }


        // A missing key prints the exception and leaves the remaining views with the recycled
        // row's old content.
        try {
            JSONObject jsonObject = items.getJSONObject(position);

            holder.mobileText.setText("" + jsonObject.getString("mobile"));
            // The amount is followed by a space and a currency sign, so "250" displays as 250, a
            // space, then the sign.
            holder.amountText.setText("" + jsonObject.getString("amount") + " " + "\u20B9");
            holder.dateText.setText("" + jsonObject.getString("pay_datetime"));
            String status = jsonObject.getString("status");
            // Codes map "1" to accept, "0" to closeicon and "2" to pending; any other value sets
            // nothing, so a recycled row keeps its earlier icon. The drawable is set as the
            // background, not the image source.
            if (status.equals("1")) {
                holder.statusIcon.setBackgroundResource(R.drawable.accept);
            } else if (status.equals("0")) {
                holder.statusIcon.setBackgroundResource(R.drawable.closeicon);
            } else if (status.equals("2")) {
                holder.statusIcon.setBackgroundResource(R.drawable.pending);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    public class WithdrawHolder {

        TextView mobileText, dateText, amountText;
        ImageView statusIcon;

    }

}
