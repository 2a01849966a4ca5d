/*
 * Runs the list screens against the mock server from ApiTestBase and checks both what each screen
 * posts and how its rows render. load queues one JSON reply, starts the screen and waits until its
 * list has an adapter, so the reply has been parsed before any row is built. Rows are then made
 * directly with getView. The chat tests also cover sending: a blank send first, then a post and
 * the reload it triggers.
 */
package com.lannetro.paperprotcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.money.moneybackmoney.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListScreensTest extends ApiTestBase {

    /** Opens the screen, waits for its list to be filled from the server and returns the list. */
    private ListView load(Class<? extends Activity> screen, int listId, String json) throws Exception {
        // Queued before the activity is built because onCreate sends its request straight away.
        // Waiting for the adapter rather than the request shows the reply has also been parsed.
        reply(json);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ListView list = activity.findViewById(listId);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawRowsShowAmountAndStatusIcon() throws Exception {
        ListView list = load(WithdrawHistoryActivity.class, R.id.listview_withdraw, "{\"status\":\"1\",\"withdraw\":["
                + "{\"mobile\":\"9000000001\",\"amount\":\"500\",\"pay_datetime\":\"2026-12-01\",\"status\":\"1\"},"
                + "{\"mobile\":\"9000000001\",\"amount\":\"50\",\"pay_datetime\":\"2026-12-02\",\"status\":\"0\"},"
                + "{\"mobile\":\"9000000001\",\"amount\":\"70\",\"pay_datetime\":\"2026-12-03\",\"status\":\"2\"}]}");
        // Icons in row order for withdraw statuses "1", "0" and "2".
        int[] icons = {R.drawable.accept, R.drawable.closeicon, R.drawable.pending};

        assertEquals("/withdraw_history", nextRequest().get("path"));
        View first = list.getAdapter().getView(0, null, list);
        // The amount is shown followed by a space and a currency sign; the date field is shown
        // unchanged.
        assertEquals("500 \u20B9", text(first, R.id.lblamount));
        assertEquals("2026-12-01", text(first, R.id.lbldate));
        for (int i = 0; i < icons.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.imgstatus).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void userLevelRowsShowTheDownline() throws Exception {
        // The downline request carries the stored mobile number, so it is saved before the screen
        // opens and then checked in the request.
        PrefsHelper.saveString(app, PrefsHelper.mobileNoKey, "9000000001");
        ListView list = load(UserLevelActivity.class, R.id.listviewuserlevel, "{\"status\":\"1\",\"data\":["
                + "{\"username\":\"ravi\",\"mobile\":\"9000000002\",\"referral_count\":3,\"profile\":\"file:///no/pic.png\"},"
                + "{\"username\":\"meena\",\"mobile\":\"9000000003\",\"referral_count\":0,\"profile\":\"\"}]}");

        Map<String, String> request = nextRequest();
        assertEquals("/downline", request.get("path"));
        assertEquals("9000000001", request.get("mobile"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ravi", text(row, R.id.lblusername));
        assertEquals("9000000002", text(row, R.id.lblmobile));
        assertEquals("3", text(row, R.id.lblcount));
        // Row 1 is built by reusing row 0's view, checking that a recycled view gets the new text.
        assertEquals("meena", text(list.getAdapter().getView(1, row, list), R.id.lblusername));
        // With rows present, the empty view stays hidden.
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }

    @Test
    public void emptyUserLevelShowsTheEmptyView() throws Exception {
        // An empty data array shows the empty view and hides the list itself.
        ListView list = load(UserLevelActivity.class, R.id.listviewuserlevel, "{\"status\":\"1\",\"data\":[]}");

        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void notificationRowsShowMessageAndDate() throws Exception {
        ListView list = load(NotificationActivity.class, R.id.listview_notification,
                "{\"status\":\"1\",\"notification\":[{\"msg\":\"Payday\",\"date\":\"2026-12-10\"}]}");

        Map<String, String> request = nextRequest();
        assertEquals("/notification", request.get("path"));
        // u7 is the unique_id that ApiTestBase stored.
        assertEquals("u7", request.get("unique_id"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Payday", text(row, R.id.lbldata));
        assertEquals("2026-12-10", text(row, R.id.lbldate));
    }

    /**
     * A user of "1" is expected in the user layout and "0" in the admin layout, as the chat row
     * assertions below show.
     */
    private static final String CHAT = "{\"status\":\"1\",\"data\":["
            + "{\"user\":\"1\",\"msg\":\"hello\",\"datetime\":\"10:00\"},"
            + "{\"user\":\"0\",\"msg\":\"welcome\",\"datetime\":\"10:01\"}]}";

    @Test
    public void chatRowsShowUserAndAdminMessagesInTheirOwnLayouts() throws Exception {
        ListView list = load(ChatActivity.class, R.id.listview_chat, CHAT);

        assertEquals("/get_client_communication", nextRequest().get("path"));
        View user = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, user.findViewById(R.id.user).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.admin).getVisibility());
        assertEquals("hello", text(user, R.id.text));
        View admin = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, admin.findViewById(R.id.user).getVisibility());
        // Admin rows use their own text1 and datetime1 views instead of the user row's views.
        assertEquals("welcome", text(admin, R.id.text1));
        assertEquals("10:01", text(admin, R.id.datetime1));
    }

    @Test
    public void sentChatMessageIsPostedAndTheListReloaded() throws Exception {
        // Starts from an empty thread and takes its load request off the server, so the later
        // nextRequest calls see the send and the reload in order.
        ListView list = load(ChatActivity.class, R.id.listview_chat, "{\"status\":\"1\",\"data\":[]}");
        nextRequest();
        EditText message = list.getRootView().findViewById(R.id.etmsg);
        View send = list.getRootView().findViewById(R.id.btnsend);

        send.performClick();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        // A count still at 1 shows that the blank message never reached the server.
        assertEquals(1, server.getRequestCount());

        // Both replies are queued before the click: the first answers the send, and the second
        // answers the reload that sendMessage starts on status "1".
        reply("{\"status\":\"1\"}");
        reply(CHAT);
        message.setText("hello");
        send.performClick();
        // Two rows mean the reload reply was parsed, which only happens after the send succeeded.
        idleUntil(() -> list.getCount() == 2);

        Map<String, String> sent = nextRequest();
        assertEquals("/send_client_communication", sent.get("path"));
        assertEquals("hello", sent.get("msg"));
        assertEquals("7", sent.get("user_id"));
        assertEquals("/get_client_communication", nextRequest().get("path"));
        // The success branch cleared the input before reloading.
        assertEquals("", message.getText().toString());
    }
}
