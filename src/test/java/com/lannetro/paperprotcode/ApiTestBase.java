/*
 * Base for tests that drive screens against a MockWebServer. Before each test, the server starts
 * on the host and port of the api.url system property, ApiConfig.baseUrl is pointed at it, and the
 * ids 7 and u7 are stored as the logged-in user. Subclasses queue replies with reply, open a
 * screen, read back what was sent with nextRequest and wait for results with idleUntil.
 */
package com.lannetro.paperprotcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each screen against a local HTTP server that listens where the api.url setting points. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    protected final MockWebServer server = new MockWebServer();
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // api.url must be set and must name an explicit port, because the server binds to exactly
        // that host and port.
        URI api = URI.create(System.getProperty("api.url"));
        server.start(InetAddress.getByName(api.getHost()), api.getPort());
        // baseUrl is static, so this sends every screen's requests to the mock server for the
        // whole test.
        ApiConfig.baseUrl = api.toString();
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.saveString(app, PrefsHelper.userIdKey, "7");
        PrefsHelper.saveString(app, PrefsHelper.uniqueIdKey, "u7");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * The server answers requests in the order replies were queued, one reply per request, so a
     * test queues them before the action that sends.
     */
    protected void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /** The form fields of the next request that reached the server, by name, with its path under "path". */
    protected Map<String, String> nextRequest() throws Exception {
        // Waits up to 10 seconds; if nothing arrived, takeRequest returns null.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        Map<String, String> fields = new HashMap<>();
        // Splits the url-encoded form on & and then on the first = only. For example,
        // user_id=7&msg=hi+there gives user_id "7" and msg "hi there"; a pair with no = throws on
        // kv[1].
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        // path is added after the form fields, so a field named path would be replaced.
        fields.put("path", request.getPath());
        return fields;
    }

    /** Runs the main looper, where Volley delivers its replies, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Sleeps 10 ms between idles so Volley's network thread has time to post its reply to the
        // main looper, and gives up with an AssertionError after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
