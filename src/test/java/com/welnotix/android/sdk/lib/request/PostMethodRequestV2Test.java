/*
 * Runs PostMethodRequestV2 against a loopback JDK HttpServer. The server records each request's
 * method, its path and its body, and answers {"code":1}. The asserts read the recorded fields
 * right after execute returns, so the exchange has finished within execute.
 */
package com.welnotix.android.sdk.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The form POST goes to its base URL, path and appended segments, with its params and form fields. */
@RunWith(RobolectricTestRunner.class)
public class PostMethodRequestV2Test {
    private HttpServer server;
    private String base;
    private String asked;
    private String sent;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getPath leaves out any query string, so only the path segments are compared.
            asked = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void appendedSegmentsArePutIntoTheUrl() {
        // Segments follow the path in call order: 7 and then a give /user/accuse/7/a.
        new PostMethodRequestV2<>(BaseResult.class, base, "user/accuse").appendPath(7).addArgument("a").execute();
        assertEquals("POST /user/accuse/7/a", asked);
    }

    @Test
    public void formFieldsAreSentWithTheParams() {
        // Both the param and the form field are found in the request body.
        new PostMethodRequestV2<>(BaseResult.class, base, "user/accuse").addParam("desc", "spam").addFormField("qd", "web").execute();
        assertTrue(sent, sent.contains("desc=spam"));
        assertTrue(sent, sent.contains("qd=web"));
    }
}
