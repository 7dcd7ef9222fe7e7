/*
 * Runs AppService against an in-process HttpServer on a loopback port. The server records the path
 * and raw query of the latest request and answers every request with whatever body holds. Stock
 * parameters (_version 1.0, and whatever setStockParams takes from a config with product 8) are
 * set before the service is built. send() sets the reply, calls one of the two tracking methods
 * and idles the main looper until Capture holds a result. The tests check the URL parameters, how
 * error envelopes and non-JSON replies become exceptions, maturity rating parsing, and behaviour
 * without a network.
 */
package syvino.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.auth.AuthenticationException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashMap;

import syvino.common.device.DeviceIdentity;
import syvino.core.util.JsonParser;
import syvino.entities.apps.MaturityRating;
import syvino.entities.product.Product;
import syvino.net.apps.AppService;

@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {
    private HttpServer server;
    /**
     * body and received are volatile because the server's thread and the test thread both use
     * them.
     */
    private volatile String body;
    private volatile String received;
    private AppService service;
    private final Context context = RuntimeEnvironment.getApplication();

    private static final class Capture extends ServiceCallback<Boolean> {
        /**
         * Stays null until a callback runs; it then holds either the Boolean response or the
         * Throwable.
         */
        Object result;
        @Override public void onResponse(Boolean response) { result = response; }
        @Override public void onFailure(Throwable error) { result = error; }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the service URL below reads the chosen one
        // back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The raw query keeps its percent-encoding, so checks see parameters as they were
            // sent.
            received = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery();
            // body must be set before any request arrives, which send() does before calling the
            // service.
            byte[] bytes = body.getBytes("UTF-8");
            // The exact byte count is declared as the content length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ServiceConfig config = new ServiceConfig() {
            public Context getContext() { return context; }
            public Product getProduct() { return new Product(8); }
        };
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("_version", "1.0");
        // The first test expects _currentproductid=8 and _deviceId next to this _version=1.0 in
        // every request.
        ServiceBase.setStockParams(extra, config);
        service = new AppService(config, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object send(String response, boolean referred) throws Exception {
        body = response;
        Capture callback = new Capture();
        if (referred) service.trackReferredInstall("com.lorritia.ringtopia", "com.other.app", callback);
        else service.trackSendToMarket("com.lorritia.ringtopia", "com.other.app", callback);
        // Polls at most 1000 times with 10 ms sleeps, about 10 s, idling the main looper each
        // round so the callback can be delivered.
        for (int i = 0; i < 1000 && callback.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return callback.result;
    }

    private static String envelope(String summaries, String data) {
        // For example, envelope("{...}", ",\"resultData\":true") gives
        // {"TrackSendToMarketResult":{"resultSummary":[{...}],"resultData":true}}. data must start
        // with a comma when it is not empty.
        return "{\"TrackSendToMarketResult\":{\"resultSummary\":[" + summaries + "]" + data + "}}";
    }

    @Test
    public void payloadComesBackWithStockAndMethodParams() throws Exception {
        Object result = send(envelope("{\"resultCode\":0,\"resultMessage\":\"\"}", ",\"resultData\":true"), false);
        assertEquals(Boolean.TRUE, result);
        assertTrue(received, received.startsWith("/Mobile/Apps/AppService.svc/json/v1.0/TrackSendToMarket?"));
        for (String p : new String[] {"_currentproductid=8", "_deviceId=" + DeviceIdentity.getDeviceId(), "_version=1.0",
                "sourcePackageName=com.lorritia.ringtopia", "targetPackageName=com.other.app", "relationSrc=1"}) {
            // Wrapping the query in & on both sides makes each pair match only whole, so
            // "_version=1.0" cannot match inside "_version=1.01".
            assertTrue(received, ("&" + received.split("\\?")[1] + "&").contains("&" + p + "&"));
        }
        send("{}", true);
        // Only the URL is checked here. The referred-install call must go to TrackReferredInstall
        // and carry no relationSrc.
        assertTrue(received, received.contains("/TrackReferredInstall?") && !received.contains("relationSrc"));
    }

    @Test
    public void failuresComeBackAsExceptions() throws Exception {
        // Two summaries with codes 5 and 0. Their messages "Bad " and "name" must both end up in
        // the message, giving "... response: Bad name", and the exception class must be exactly
        // Exception.
        Object failed = send(envelope("{\"resultCode\":5,\"resultMessage\":\"Bad \"},{\"resultCode\":0,\"resultMessage\":\"name\"}", ""), false);
        assertEquals(Exception.class, failed.getClass());
        assertTrue(((Exception) failed).getMessage(), ((Exception) failed).getMessage().endsWith("response: Bad name"));

        // Code 17 must become an AuthenticationException carrying just the server's message.
        Object auth = send(envelope("{\"resultCode\":17,\"resultMessage\":\"Expired\"}", ""), false);
        assertEquals(AuthenticationException.class, auth.getClass());
        assertEquals("Expired", ((Exception) auth).getMessage());

        // A reply that isn't JSON must fail as a plain Exception whose message ends with the raw
        // body.
        Object garbage = send("<html>busy</html>", false);
        assertEquals(Exception.class, garbage.getClass());
        assertTrue(((Exception) garbage).getMessage().endsWith("response: <html>busy</html>"));
    }

    @Test
    public void maturityRatingsReadTheirOwnNumbers() {
        // The numbers 4 and 5 must map to MEDIUM_MATURITY and HIGH_MATURITY.
        assertEquals(MaturityRating.MEDIUM_MATURITY, JsonParser.parse("4", MaturityRating.class, null));
        assertEquals(MaturityRating.HIGH_MATURITY, JsonParser.parse("5", MaturityRating.class, null));
    }

    @Test
    public void noConnectivityFailsWithoutRequest() throws Exception {
        // With no active network, the call must fail at once: the callback holds a SocketException
        // before any looper idling, and the server never sees a request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Capture callback = new Capture();
        service.trackSendToMarket("com.lorritia.ringtopia", "com.other.app", callback);
        assertTrue(callback.result instanceof SocketException);
        assertNull(received);
    }
}
