/*
 * Shows notification rows from a JSONArray, one object per row, reading its "msg" and "date"
 * strings into two text views. Rows are recycled through a holder kept in the view tag, and the
 * row count follows the array's current length.
 */
package com.lannetro.paperprotcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.money.moneybackmoney.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's array object itself, so adding to it changes what getCount returns.
     */
    JSONArray items;
    LayoutInflater inflater;

    public NotificationAdapter(Context c, JSONArray data) {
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
        NotificationHolder holder;

        if(v==null){

            v = LayoutInflater.from(context).inflate(R.layout.notification_item,null);

            holder = new NotificationHolder();
            holder.dataText = (TextView) v.findViewById(R.id.lbldata);
            holder.dateText = (TextView) v.findViewById(R.id.lbldate);

            v.setTag(holder);
        }

        else{

            holder = (NotificationHolder) v.getTag();
        }


        // If the object or a key is missing, the JSONException is printed and the unset text views
        // keep their previous content, so a recycled row can show text from an earlier item.
        try {
            JSONObject jsonObject = items.getJSONObject(position);

            holder.dataText.setText("" + jsonObject.getString("msg"));
            holder.dateText.setText("" + jsonObject.getString("date"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    public class NotificationHolder {

        TextView dataText, dateText;

    }

}
