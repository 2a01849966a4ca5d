/*
 * Checks the task screens against scripted server replies. The daily task screen requests /task,
 * shows each remaining count as target minus completed, and stores the timers and current task
 * number in prefs; a refusal stores nothing. The task screen counts down from the saved impression
 * timer and only then posts /work with the saved ids and referral, finishing with a completion
 * toast.
 */
package com.lannetro.paperprotcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.money.moneybackmoney.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class TaskScreensTest extends ApiTestBase {

    @Test
    public void todayTaskShowsCountsAndRemainingAndSavesTimers() throws Exception {
        // Remaining counts are task minus completed: impressions 20 − 7 = 13, clicks 10 − 4 = 6,
        // installs 5 − 5 = 0. The timer, timer1 and current-task strings are expected back as ints
        // 30000, 45000 and 8.
        reply("{\"status\":\"1\",\"task\":{\"click\":\"10\",\"impression\":\"20\",\"installed\":\"5\"},"
                + "\"completed\":{\"click\":\"4\",\"impression\":\"7\",\"installed\":\"5\"},"
                + "\"timer\":\"30000\",\"timer1\":\"45000\",\"currunt_task\":\"8\"}");
        TodayTaskActivity activity = Robolectric.buildActivity(TodayTaskActivity.class).setup().get();
        TextView remainImpression = activity.findViewById(R.id.lblremainimpression);
        // The counts fill in after the asynchronous reply, so the test waits for text to appear.
        idleUntil(() -> remainImpression.length() > 0);

        assertEquals("13", remainImpression.getText().toString());
        assertEquals("6", ((TextView) activity.findViewById(R.id.lblremainclick)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.lblremaininstall)).getText().toString());
        assertEquals("20", ((TextView) activity.findViewById(R.id.lblimpression)).getText().toString());
        assertEquals(30000, PrefsHelper.getInt(app, PrefsHelper.timerKey, 0));
        assertEquals(45000, PrefsHelper.getInt(app, PrefsHelper.timerImpKey, 0));
        assertEquals(8, PrefsHelper.getInt(app, PrefsHelper.curTaskKey, 0));
        Map<String, String> request = nextRequest();
        assertEquals("/task", request.get("path"));
        assertEquals("u7", request.get("unique_id"));
    }

    @Test
    public void todayTaskRefusedKeepsNothing() throws Exception {
        reply("{\"status\":\"0\"}");
        Robolectric.buildActivity(TodayTaskActivity.class).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Fail to Login Try again", ShadowToast.getTextOfLatestToast());
        // Reading back the -1 default proves no timer was written on refusal.
        assertEquals(-1, PrefsHelper.getInt(app, PrefsHelper.timerImpKey, -1));
    }

    @Test
    public void taskCountsDownFromSavedTimerThenPostsWork() throws Exception {
        // A 3500 ms timer is shown in whole seconds, so the label starts at "3".
        PrefsHelper.saveInt(app, PrefsHelper.timerImpKey, 3500);
        PrefsHelper.saveString(app, PrefsHelper.referralIdKey, "r7");
        // Registering media info for the coin sound lets Robolectric's shadow player accept that
        // resource when the task plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.coin),
                new ShadowMediaPlayer.MediaInfo());
        reply("{\"status\":\"1\"}");
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tvText);

        assertEquals("3", status.getText().toString());
        // At 3000 ms the 3500 ms countdown is still running, so no request has gone out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, server.getRequestCount());
        // By 3600 ms the countdown is over and /work has been posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Map<String, String> request = nextRequest();
        idleUntil(activity::isFinishing);

        assertEquals("/work", request.get("path"));
        assertEquals("7", request.get("user_id"));
        assertEquals("u7", request.get("unique_id"));
        assertEquals("1", request.get("task"));
        // The referral comes from the pref saved at the start of the test, not from the server.
        assertEquals("r7", request.get("referral"));
        assertEquals("Your Task Complete", ShadowToast.getTextOfLatestToast());
    }
}
