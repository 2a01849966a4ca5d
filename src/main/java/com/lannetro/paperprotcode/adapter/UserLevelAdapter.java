/*
 * Lists users from a JSONArray, one object per row, showing username, mobile, referral count and a
 * round profile picture. getView recycles rows through a holder in the view tag, fills the three
 * text fields, then asks Picasso to load the "profile" URL into the image view. All four keys are
 * read in order, and a missing one stops the row's update at that point.
 */
package com.lannetro.paperprotcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.money.moneybackmoney.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLevelAdapter extends BaseAdapter {

    Context context;
    JSONArray items;
    LayoutInflater inflater;

    public UserLevelAdapter(Context c, JSONArray data) {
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
        UserLevelHolder holder;

        if (v == null) {

            v = LayoutInflater.from(context).inflate(R.layout.userlevel_item, null);

            holder = new UserLevelHolder();
            holder.usernameText = (TextView) v.findViewById(R.id.lblusername);
            holder.mobileText = (TextView) v.findViewById(R.id.lblmobile);
            holder.countText = (TextView) v.findViewById(R.id.lblcount);
            holder.picture = (CircleImageView) v.findViewById(R.id.userpic);

            v.setTag(holder);
        } else {

            holder = (UserLevelHolder) v.getTag();
        }


        // When a key is missing, fields set before it keep their new values while later ones,
        // including the picture, keep what the recycled row showed before.
        try {
            JSONObject jsonObject = items.getJSONObject(position);

            holder.usernameText.setText("" + jsonObject.getString("username"));
            holder.mobileText.setText("" + jsonObject.getString("mobile"));
            // getString turns a JSON number such as 5 into the text "5", so a numeric
            // referral_count works here too.
            holder.countText.setText("" + jsonObject.getString("referral_count"));

            // Picasso loads the image asynchronously. A new request into the same ImageView
            // replaces any pending one, so a recycled row does not receive an earlier row's image.
            // An empty profile loads nothing and clears the picture.
            String profile = jsonObject.getString("profile");
            Picasso.with(context)
                    .load(profile.isEmpty() ? null : profile)
                    .into(holder.picture);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Caches the four child views at inflation so rebinding a recycled row skips the findViewById
     * lookups.
     */
    public class UserLevelHolder {

        TextView usernameText, mobileText, countText;
        CircleImageView picture;

    }

}
