/*
 * Drives the splash and login screens through Robolectric against a mock HTTP server and checks
 * what each one saves, shows, requests and opens next. Splash waits three seconds. A new user is
 * then sent to the login screen with no request. A logged-in user triggers an ads call before home
 * opens, and if that call or the network fails the screen closes with a toast. Login checks its
 * fields locally, posts the credentials, and on success stores the returned user in prefs before
 * opening home.
 */
package com.lannetro.paperprotcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.money.moneybackmoney.R;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashAndLoginTest extends ApiTestBase {

    @Test
    public void splashDecodesServerAddressAndSendsNewUserToLoginAfterThreeSeconds() {
        // Blanking the address first means the next assertion can only pass if the splash itself
        // filled it in from the api.url system property.
        ApiConfig.baseUrl = "";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(System.getProperty("api.url"), ApiConfig.baseUrl);
        // Idling 2900 ms and then 100 more pins the hand-off to the 3000 ms mark: nothing has
        // started just before it, and the login screen has started right after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A user who is not logged in never reaches the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void splashLoadsAdIdsForLoggedInUserThenOpensHome() throws Exception {
        // The login flag switches the splash from the plain timer to the ads request.
        PrefsHelper.saveBoolean(app, PrefsHelper.isLoginKey, true);
        // Each of the four ad keys must land in its own pref, checked below.
        reply("{\"status\":\"1\",\"ads\":{\"banner\":\"b1\",\"banner2\":\"b2\",\"banner3\":\"b3\",\"interstrial\":\"i1\"}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The ads answer arrives asynchronously after the delay, so the test waits for the splash
        // to finish rather than idling a fixed time.
        idleUntil(splash::isFinishing);

        Map<String, String> request = nextRequest();
        assertEquals("/ads", request.get("path"));
        assertEquals("7", request.get("user_id"));
        assertEquals("u7", request.get("unique_id"));
        assertEquals("b1", PrefsHelper.getString(app, PrefsHelper.bannerIdKey, ""));
        assertEquals("b2", PrefsHelper.getString(app, PrefsHelper.banner2IdKey, ""));
        assertEquals("b3", PrefsHelper.getString(app, PrefsHelper.banner3IdKey, ""));
        assertEquals("i1", PrefsHelper.getString(app, PrefsHelper.interstrialIdKey, ""));
        assertEquals(LoginSuccessActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashTellsALoggedInUserWhenItCannotGoOnAndCloses() throws Exception {
        PrefsHelper.saveBoolean(app, PrefsHelper.isLoginKey, true);
        // Three bad answers follow (HTTP 500, status 0 and a non-JSON body), and each one must end
        // in "Fail".
        server.enqueue(new MockResponse().setResponseCode(500));
        reply("{\"status\":\"0\"}");
        reply("<html>");
        for (int i = 0; i < 3; i++) {
            assertSplashClosesWith("Fail");
        }
        // With no active network the fourth run must toast the offline message without sending a
        // request, which is why the count stays at 3.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertSplashClosesWith("Please Check Your Internet Connection");
        assertEquals(3, server.getRequestCount());
    }

    private void assertSplashClosesWith(String message) throws Exception {
        // Clearing earlier toasts ensures the message checked belongs to this run.
        ShadowToast.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(splash::isFinishing);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Closing must not open any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Fills both fields and clicks login without idling, so any request is still pending when this
     * returns.
     */
    private MainActivity login(String mobile, String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etmobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.etpassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void loginWithAnEmptyFieldSendsNothing() {
        // An empty password is enough to block the request.
        login("9000000001", "");

        assertEquals("Please enter mobile number and password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void goodLoginSavesTheUserAndOpensHome() throws Exception {
        reply("{\"status\":\"1\",\"user\":{\"user_id\":\"12\",\"unique_id\":\"u12\",\"username\":\"asha\","
                + "\"mobile\":\"9000000001\",\"profile\":\"http://pic/12.png\",\"referral_id\":\"R12\"}}");
        MainActivity login = login("9000000001", "secret");
        // Success is detected by the login screen finishing, after the reply has been parsed and
        // saved.
        idleUntil(login::isFinishing);

        Map<String, String> request = nextRequest();
        assertEquals("/user_verifylogin1", request.get("path"));
        assertEquals("9000000001", request.get("mobile"));
        assertEquals("secret", request.get("password"));
        assertEquals(true, PrefsHelper.getBoolean(app, PrefsHelper.isLoginKey, false));
        assertEquals("12", PrefsHelper.getString(app, PrefsHelper.userIdKey, ""));
        assertEquals("u12", PrefsHelper.getString(app, PrefsHelper.uniqueIdKey, ""));
        assertEquals("asha", PrefsHelper.getString(app, PrefsHelper.usernameKey, ""));
        assertEquals("9000000001", PrefsHelper.getString(app, PrefsHelper.mobileNoKey, ""));
        assertEquals("http://pic/12.png", PrefsHelper.getString(app, PrefsHelper.proPicUrlKey, ""));
        assertEquals("R12", PrefsHelper.getString(app, PrefsHelper.referralIdKey, ""));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginSuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedLoginStaysOnTheLoginScreen() throws Exception {
        reply("{\"status\":\"0\"}");
        MainActivity login = login("9000000001", "wrong");
        // A refused login never finishes the screen, so the test waits for the toast instead.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(PrefsHelper.getBoolean(app, PrefsHelper.isLoginKey, false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
