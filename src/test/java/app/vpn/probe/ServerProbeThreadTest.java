/*
 * Robolectric tests for ServerProbeThread and its Volley handlers, run against a UDPService built
 * by Robolectric. The first test runs the probe with a host that resolves and one that does not,
 * and checks that only the second stops the service. The second test sends a local HTTP server's
 * answers through ProbeResponseHandler and ProbeErrorHandler and checks which answers stop the
 * service. waitFor drains the main looper between polls, because Volley delivers results there and
 * the stop only happens when those tasks run.
 */
package app.vpn.probe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zip.helpers.ZipHelper.xorDecode;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnono.tunnel.service.UDPService;
import com.sun.net.httpserver.HttpServer;

import common.ConfigStore;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServerProbeThreadTest {

    UDPService service;
    ServerProbeThread probe;

    @Before
    public void create() {
        // Built through Robolectric, so lifecycle and shadow state such as isStoppedBySelf are
        // tracked.
        service = Robolectric.buildService(UDPService.class, new Intent()).create().get();
        // looked up under a hidden name, the manager is missing: handed in so that stopVpn runs through (see README)
        service.notificationManager = service.getSystemService(NotificationManager.class);
        // Stored as the service's managementThread, so service code that reads that field finds
        // this probe.
        probe = new ServerProbeThread(service, service);
        service.managementThread = probe;
    }

    /**
     * Polls every 100 ms up to tenths times, so 50 gives about 5 seconds, then checks once more
     * and returns that result.
     */
    static boolean waitFor(BooleanSupplier condition, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Volley answers on the main looper
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void probeEndsOnItsHiddenConfigNameAndStopsTheVpnWhenTheServerDoesNotResolve() throws Exception {
        // Uses the same key that ConfigStore.getServerHost reads.
        ConfigStore.editor.putString(xorDecode("", ""), "localhost").apply();
        probe.start();
        // Waits at most 5 seconds; the probe must end by itself without stopping the service.
        probe.join(5000);
        assertFalse(probe.isAlive());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Names under .invalid are a reserved domain and never resolve, so this run is expected to
        // stop the service.
        ConfigStore.editor.putString(xorDecode("", ""), "host.invalid").apply();
        // A new thread, because a Java thread cannot be started twice.
        new ServerProbeThread(service, service).start();
        assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf(), 50));
    }

    String answer;
    int status;

    /**
     * Sets the answer the local server will send, queues a GET with the probe's handlers, and
     * reports whether the service stopped within about 2 seconds.
     */
    boolean check(String url, int code, String body) throws InterruptedException {
        status = code;
        answer = body;
        Volley.newRequestQueue(service).add(new StringRequest(url, new ProbeResponseHandler(probe), new ProbeErrorHandler(probe)));
        return waitFor(() -> shadowOf(service).isStoppedBySelf(), 20);
    }

    @Test
    public void accountCheckStopsTheVpnOnlyOnTheMatchingStatus() throws Exception {
        // Port 0 lets the system pick a free port; getAddress reads it back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            // A 404 reaches ProbeErrorHandler, which only logs.
            assertFalse(check(url, 404, "gone"));
            // The error handler's message must appear in the captured log.
            assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.msg.startsWith("account check failed")));
            // A 200 response whose body is not JSON must not stop the service.
            assertFalse(check(url, 200, "not json"));
            // the status's key and its matching value are hidden strings, both ""
            assertFalse(check(url, 200, "{\"\":\"active\"}"));
            // Only the body whose value matches stops the service.
            assertTrue(check(url, 200, "{\"\":\"\"}"));
        } finally {
            // Stops the server with no delay, even when an assertion fails.
            server.stop(0);
        }
    }
}
