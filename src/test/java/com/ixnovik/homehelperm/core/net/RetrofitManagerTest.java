package com.ixnovik.homehelperm.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.POST;

/**
 * RetrofitManager's LiveData calls against a loopback server reached through the JVM proxy
 * settings, so the real base_url is used.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    /**
     * Two endpoints declared only for this test. The loopback server picks its answer from the
     * path.
     */
    interface TestApi {
        @POST("Business/RegistPhoto")
        LiveData<ApiResponse<CodeResp>> ok();

        @POST("Business/Broken")
        LiveData<ApiResponse<CodeResp>> broken();
    }

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private String oldHost, oldPort;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            boolean ok = exchange.getRequestURI().getPath().endsWith("RegistPhoto");
            // A path ending in RegistPhoto gets 200 with a JSON code body. Every other path gets
            // 500 with the plain text boom.
            byte[] body = (ok ? "{\"code\":\"c4s7p0t\",\"msg\":\"ok\"}" : "boom").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Saved so that tearDown can return both properties to how they were, including clearing
        // them if they were unset.
        oldHost = System.getProperty("http.proxyHost");
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    private static void restore(String key, String value) {
        // System.setProperty rejects a null value, so a property that was unset before the test is
        // cleared instead.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        final List<T> values = new ArrayList<>();
        // observeForever needs no lifecycle owner, so a plain test can receive the LiveData's
        // value.
        liveData.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                values.add(t);
            }
        });
        // Up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so that
        // a value posted to it gets delivered.
        for (int i = 0; i < 1000 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one value must have arrived by the time the loop stops.
        assertEquals(1, values.size());
        return values.get(0);
    }

    @Test
    public void successAndHttpErrorThroughBaseUrlAndProxy() throws Exception {
        TestApi api = RetrofitManager.getInstance().getServiceClass(TestApi.class);

        ApiResponse<CodeResp> ok = await(api.ok());
        assertTrue(ok instanceof ApiSuccessResponse);
        CodeResp body = ((ApiSuccessResponse<CodeResp>) ok).data;
        assertEquals("c4s7p0t", body.getCode());
        assertTrue(body.isSuccess());
        // the proxy receives the absolute URI of the configured base URL
        assertEquals("POST http://203.0.113.10:8001/Business/RegistPhoto", requests.get(0));

        ApiResponse<CodeResp> error = await(api.broken());
        assertTrue(error instanceof ApiErrorResponse);
        // An HTTP 500 becomes an ApiErrorResponse whose msg is the raw response body.
        assertEquals("boom", ((ApiErrorResponse<CodeResp>) error).msg);
    }

    @Test
    public void networkFailureGivesError() throws Exception {
        TestApi api = RetrofitManager.getInstance().getServiceClass(TestApi.class);
        // With the server stopped, connecting to the proxy port fails, so the call errors out
        // before any request is recorded.
        server.stop(0);

        ApiResponse<CodeResp> response = await(api.ok());
        assertTrue(response instanceof ApiErrorResponse);
        assertTrue(((ApiErrorResponse<CodeResp>) response).msg.length() > 0);
        assertTrue(requests.isEmpty());
    }
}
