package com.norletro.echossserviceprovider;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EchossServiceProviderTest {
    /** One request as the gateway saw it through the proxy. */
    private static final class Seen {
        String method, uri, host, authorization, acceptLanguage;
        JSONObject body;
    }

    private final List<Seen> seen = new ArrayList<>();
    private HttpServer gateway;
    private int status = 200;
    private String reply = "";

    private final EchossServiceProvider esp = new EchossServiceProvider();
    private final Application app = RuntimeEnvironment.getApplication();
    private String answer;

    private final EchossServiceProvider.OnDataListener listener = new EchossServiceProvider.OnDataListener() {
        @Override
        public void onSuccess(String url) {
            answer = "onSuccess " + url;
        }

        @Override
        public void onError(String errCode, String errMsg) {
            answer = errCode + " " + errMsg;
        }
    };

    @Before
    public void startGateway() throws Exception {
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            Seen s = new Seen();
            s.method = exchange.getRequestMethod();
            s.uri = exchange.getRequestURI().toString();
            s.host = exchange.getRequestHeaders().getFirst("Host");
            s.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            s.acceptLanguage = exchange.getRequestHeaders().getFirst("Accept-Language");
            try {
                s.body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                s.body = null;
            }
            synchronized (seen) {
                seen.add(s);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        gateway.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
    }

    @After
    public void stopGateway() {
        gateway.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private void call(int region, String pageId) {
        answer = null;
        esp.getEchossServiceURL(app, region, pageId, "user-1", "app://back", "merchant-1", "auth-1",
                new JSONObject(), listener);
    }

    /** Calls and runs the main looper until the listener answers. */
    private String callAndWait(int region, String pageId) throws Exception {
        call(region, pageId);
        long deadline = System.currentTimeMillis() + 20000;
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    private void answerLink(String link) {
        reply = "{\"resCd\":\"0000\",\"resMsg\":\"OK\",\"result\":{\"linkUrl\":" + JSONObject.quote(link) + "}}";
    }

    @Test
    public void getsTheServiceLink() throws Exception {
        answerLink("http://dev.example/service/abc");

        assertEquals("onSuccess http://dev.example/service/abc", callAndWait(esp.REGION_CODE_TYPE.DEV, "p100"));

        assertEquals(1, seen.size());
        Seen s = seen.get(0);
        assertEquals("POST", s.method);
        assertEquals("http://dev.example/fcm/gateway/initialize", s.uri);
        assertEquals("dev.example", s.host);
        String credentials = s.authorization.substring("Basic ".length());
        assertEquals("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET", new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8));
        assertEquals(app.getPackageName(), s.body.getString("application"));
        assertEquals("app://back", s.body.getString("return"));
        assertEquals("merchant-1", s.body.getString("merchant"));
        assertEquals("user-1", s.body.getString("user"));
        assertEquals("p100", s.body.getString("page"));
        assertEquals("auth-1", s.body.getString("authKey"));
        assertTrue(s.body.has("options"));
        assertEquals("#000000", s.body.getString("bgColor"));
        assertEquals("0.4", s.body.getString("bgOpacity"));
        assertEquals("", s.body.getString("description"));
        assertEquals("Y", s.body.getString("loadingYn"));
        assertEquals("Y", s.body.getString("eiconYn"));
    }

    @Test
    public void sendsTheDisplaySettingsThatWereSet() throws Exception {
        answerLink("http://dev.example/x");
        esp.setBackgroundColor("#12AB34");
        esp.setBackgroundOpacity("1");
        esp.setDescription("a b&c");
        esp.setLoadingYn("n");
        esp.setIconYn("N");

        callAndWait(esp.REGION_CODE_TYPE.DEV, "p1");

        JSONObject body = seen.get(0).body;
        assertEquals("#12AB34", body.getString("bgColor"));
        assertEquals("1", body.getString("bgOpacity"));
        assertEquals("a+b%26c", body.getString("description"));
        assertEquals("n", body.getString("loadingYn"));
        assertEquals("N", body.getString("eiconYn"));
    }

    @Test
    public void answersEachInvalidDisplaySettingWithItsCodeAndSendsNothing() {
        esp.setBackgroundColor("red");
        call(esp.REGION_CODE_TYPE.DEV, "p1");
        assertEquals("ESP05 Background Color is invalid. 'ex) #000000'", answer);
        esp.setBackgroundColor("#000000");

        esp.setBackgroundOpacity("1.5");
        call(esp.REGION_CODE_TYPE.DEV, "p1");
        assertEquals("ESP06 Background Opacity is invalid. 'ex) 0 ~ 1'", answer);
        esp.setBackgroundOpacity("half");
        call(esp.REGION_CODE_TYPE.DEV, "p1");
        assertEquals("ESP06 Background Opacity is invalid. 'ex) 0 ~ 1'", answer);
        esp.setBackgroundOpacity("0.5");

        esp.setLoadingYn("yes");
        call(esp.REGION_CODE_TYPE.DEV, "p1");
        assertEquals("ESP08 loadingYN is invalid. 'ex) Y / N' ", answer);
        esp.setLoadingYn("Y");

        esp.setIconYn("");
        call(esp.REGION_CODE_TYPE.DEV, "p1");
        assertEquals("ESP09 useIconYN is invalid. 'ex) Y / N' ", answer);

        assertEquals(0, seen.size());
    }

    @Test
    public void speaksTheChosenLanguage() throws Exception {
        esp.setLanguage(esp.LANGUAGE_CODE_TYPE.JAPANESE);
        call(0, "p1");
        assertEquals("ESP01 Region Code \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002", answer);

        esp.setLanguage(esp.LANGUAGE_CODE_TYPE.KOREAN);
        status = 500;
        callAndWait(esp.REGION_CODE_TYPE.DEV, "p1");
        assertEquals("ko", seen.get(0).acceptLanguage);
        assertTrue(answer, answer.startsWith("ESP03 \ub124\ud2b8\uc6cc\ud06c"));

        esp.setLanguage(99);
        call(0, "p1");
        assertEquals("ESP01 Region Code is invalid.", answer);
    }

    @Test
    public void refusesABadRegionOrPageId() {
        call(0, "p1");
        assertEquals("ESP01 Region Code is invalid.", answer);
        call(99, "d1");
        assertEquals("ESP01 Region Code is invalid.", answer);
        call(esp.REGION_CODE_TYPE.DEV, null);
        assertEquals("ESP02 License ID is invalid.", answer);
        call(esp.REGION_CODE_TYPE.DEV, "x1");
        assertEquals("ESP02 License ID is invalid.", answer);
        assertEquals(0, seen.size());
    }

    @Test
    public void reportsNoActiveNetworkAsESP03() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        call(esp.REGION_CODE_TYPE.DEV, "p1");
        assertEquals("ESP03 No network connection found. Try again after connecting to Wi-Fi or your mobile data network.", answer);
        assertEquals(0, seen.size());
    }

    @Test
    public void reportsAStatusOtherThan200AsESP03() throws Exception {
        status = 503;
        assertEquals("ESP03 No network connection found. Try again after connecting to Wi-Fi or your mobile data network.",
                callAndWait(esp.REGION_CODE_TYPE.DEV, "p1"));
    }

    @Test
    public void reportsANullLinkAsESP04() throws Exception {
        reply = "{\"resCd\":\"0000\",\"resMsg\":\"OK\",\"result\":{\"linkUrl\":null}}";
        assertEquals("ESP04 An error occurred in communicating processing.", callAndWait(esp.REGION_CODE_TYPE.DEV, "p1"));
    }

    @Test
    public void handsOnTheGatewaysOwnResult() throws Exception {
        reply = "{\"resCd\":\"4031\",\"resMsg\":\"page not licensed\"}";
        assertEquals("4031 page not licensed", callAndWait(esp.REGION_CODE_TYPE.DEV, "p1"));
    }

    @Test
    public void picksTheHostFromPagePrefixAndRegion() throws Exception {
        assertEquals("CONNECT kr.dev.example:443 HTTP/1.1", connectLineFor(esp.REGION_CODE_TYPE.KOREA, "d1"));
        assertEquals("CONNECT kr.prod.example:443 HTTP/1.1", connectLineFor(esp.REGION_CODE_TYPE.KOREA, "p1"));
        assertEquals("CONNECT apse2.prod.example:443 HTTP/1.1", connectLineFor(esp.REGION_CODE_TYPE.APSE2, "p1"));
        assertEquals("CONNECT apse1.stg.example:443 HTTP/1.1", connectLineFor(esp.REGION_CODE_TYPE.APSE1, "d1"));
        assertEquals("CONNECT eu.dev.example:443 HTTP/1.1", connectLineFor(esp.REGION_CODE_TYPE.EUROPE, "d1"));
    }

    /** The first line that an https request sends to the https proxy, which then hangs up. */
    private String connectLineFor(int region, String pageId) throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            call(region, pageId);
            proxy.setSoTimeout(20000);
            try (Socket socket = proxy.accept()) {
                return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            }
        }
    }
}
