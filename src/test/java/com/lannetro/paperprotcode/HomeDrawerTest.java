/*
 * Checks the home screen's drawer under Robolectric. Before each test it marks the user logged in,
 * builds LoginSuccessActivity, taps the menu button and idles the looper for a second so the
 * drawer finishes opening. Rows are reached through row, which scrolls first so the view holder
 * exists. tap sends real down and up touch events, so the activity's item-touch listener does the
 * work rather than a direct click. Each started screen is read back from the shadow's queue of
 * started intents.
 */
package com.lannetro.paperprotcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.money.moneybackmoney.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    /**
     * Expected titles in adapter order; the indices are the positions LoginSuccessActivity
     * switches on.
     */
    private static final String[] TITLES = {"Home", "Toady's Task", "My Wallet", "Recharge", "Notifications",
            "User Level", "Chat", "Withdraw History", "Share App", "Rate Us", "Logout"};

    private LoginSuccessActivity home;
    private RecyclerView drawer;

    @Before
    public void openDrawer() {
        PrefsHelper.saveBoolean(RuntimeEnvironment.getApplication(), PrefsHelper.isLoginKey, true);
        home = Robolectric.buildActivity(LoginSuccessActivity.class).setup().get();
        drawer = home.findViewById(R.id.recyclerview_drawer);
        home.findViewById(R.id.btnmenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that are laid out, so the scroll and idle
     * are needed for rows off the visible part of the list.
     */
    private View row(int position) {
        drawer.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row as a finger would: down, then up. */
    private void tap(int position) {
        View row = row(position);
        // Centre of the row; getLeft and getTop are relative to the RecyclerView, which matches
        // the coordinates dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 50 ms later at the same point, so the gesture reads as a tap rather than
        // a long press or a drag.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Takes the next started intent off the shadow's queue, or null if none was started since the
     * last call.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerShowsElevenTitlesWithTheirIcons() {
        // Icons cycle through three drawables by position; for example, row 4 expects icons[4 %
        // 3], the green one.
        int[] icons = {R.drawable.menu_paper_red, R.drawable.menu_paper_green, R.drawable.menu_paper_blue};
        assertEquals(11, drawer.getAdapter().getItemCount());
        for (int i = 0; i < TITLES.length; i++) {
            View row = row(i);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            ImageView icon = row.findViewById(R.id.leftmenu_img);
            assertEquals(icons[i % 3], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tappingARowOpensItsScreen() {
        // A null entry marks rows that must start nothing (positions 0, 2 and 3), checked by
        // asserting the next intent is null; the row's title serves as the assertion message.
        Class<?>[] screens = {null, TodayTaskActivity.class, null, null, NotificationActivity.class,
                UserLevelActivity.class, ChatActivity.class, WithdrawHistoryActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tap(i);
            Intent next = next();
            if (screens[i] == null) {
                assertEquals(TITLES[i], null, next);
            } else {
                assertEquals(TITLES[i], screens[i].getName(), next.getComponent().getClassName());
            }
        }

        tap(8);
        // Share is wrapped in a chooser, so the inner send intent is read from EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.money.moneybackmoney"));

        tap(9);
        assertEquals("market://details?id=com.money.moneybackmoney", next().getDataString());
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() {
        tap(10);

        // The default of true means this passes only if false was actually stored.
        assertFalse(PrefsHelper.getBoolean(home, PrefsHelper.isLoginKey, true));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void startButtonOpensTheTask() {
        home.findViewById(R.id.btnstarttask).performClick();

        assertEquals(TaskActivity.class.getName(), next().getComponent().getClassName());
    }
}
