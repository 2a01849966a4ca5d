/*
 * Supplies a RecyclerView with a fixed menu of eleven entries, each a title paired with the icon
 * at the same index. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder, which inflate the item layout and fill its title and icon. The cast in
 * onBindViewHolder relies on every holder coming from createHolder.
 */
package com.lannetro.paperprotcode.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.money.moneybackmoney.R;

public class DrawerAdapter extends RecyclerView.Adapter{

    Integer[] icons;
    Context context;
    /**
     * The row count comes from this array, and bindHolder reads icons with the same index, so both
     * arrays need matching lengths (eleven each).
     */
    String[] titles = {"Home", "Toady's Task", "My Wallet", "Recharge", "Notifications", "User Level", "Chat", "Withdraw History", "Share App", "Rate Us", "Logout"};



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((DrawerHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return createHolder(parent,viewType);
    }

    public DrawerAdapter(Context c) {

        context = c;
         // Drawables cycle red, green, blue, so position 4 ("Notifications") gets the green one.
         icons = new Integer[]{R.drawable.menu_paper_red, R.drawable.menu_paper_green, R.drawable.menu_paper_blue,
                 R.drawable.menu_paper_red, R.drawable.menu_paper_green, R.drawable.menu_paper_blue,
                 R.drawable.menu_paper_red, R.drawable.menu_paper_green, R.drawable.menu_paper_blue,
                 R.drawable.menu_paper_red, R.drawable.menu_paper_green};

    }



    public DrawerHolder createHolder(ViewGroup parent,int position){

        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's params resolve against it.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_list,parent,false);
        return new DrawerHolder(itemLayoutView);
    }

    public void bindHolder(DrawerHolder holder, int pos){

        holder.name.setText(titles[pos]);
        holder.icon.setImageResource(icons[pos]);


    }

    @Override
    public int getItemCount() {

        return titles.length;
    }


    @Override
    public int getItemViewType(int position) {

        return position;
    }

    public class DrawerHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView icon;
        public DrawerHolder(View v) {

            super(v);
            icon = (ImageView) v.findViewById(R.id.leftmenu_img);
            name = (TextView) v.findViewById(R.id.tvName);

        }


    }
}
