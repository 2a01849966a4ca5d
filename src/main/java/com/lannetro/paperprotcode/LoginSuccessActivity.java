/*
 * Home screen after login: a navigation drawer whose rows come from DrawerAdapter, plus a menu
 * button that opens the drawer and a start button that opens TaskActivity. Row taps arrive through
 * RecyclerItemClickListener and go to onDrawerItemClick, which closes the drawer first and then
 * acts on the position. Most rows start a screen through openScreen, so each screen opened from
 * here gets the same slide transition.
 */
package com.lannetro.paperprotcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannetro.paperprotcode.adapter.DrawerAdapter;
import com.money.moneybackmoney.R;

public class LoginSuccessActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    RecyclerView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_success);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (RecyclerView) findViewById(R.id.recyclerview_drawer);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new DrawerAdapter(this));
        // Taps are reported by adapter position, so the cases in onDrawerItemClick must stay in
        // step with the adapter's order of titles.
        drawerList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onDrawerItemClick(position);
            }
        }));

        findViewById(R.id.btnmenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        findViewById(R.id.btnstarttask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(TaskActivity.class);
            }
        });
    }

    // Positions follow DrawerAdapter's titles; My Wallet (2) and Recharge (3) have no screen.
    private void onDrawerItemClick(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Position 0 (Home) matches no case either, so tapping it only closes the drawer.
        switch (position) {
            case 1:
                openScreen(TodayTaskActivity.class);
                break;
            case 4:
                openScreen(NotificationActivity.class);
                break;
            case 5:
                openScreen(UserLevelActivity.class);
                break;
            case 6:
                openScreen(ChatActivity.class);
                break;
            case 7:
                openScreen(WithdrawHistoryActivity.class);
                break;
            case 8:
                // The share sheet offers every app that accepts plain text and sends this app's
                // store page, built from the package name.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share App"));
                break;
            case 9:
                // Using getPackageName keeps the store entry correct for whatever application id
                // the app is built with.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case 10:
                // Logout clears the login flag, then finishes home so that Back from the login
                // screen cannot return to it.
                PrefsHelper.saveBoolean(LoginSuccessActivity.this, PrefsHelper.isLoginKey, false);
                openScreen(MainActivity.class);
                finish();
                break;
        }
    }

    /**
     * Shared by the start button and the drawer rows, so each screen opened from here slides in
     * from the right.
     */
    private void openScreen(Class<?> screen) {
        startActivity(new Intent(LoginSuccessActivity.this, screen));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
