package com.welnotix.android.sdk.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The form POST goes to its base URL, path and appended segments, with its params and form fields. */
@RunWith(RobolectricTestRunner.class)
public class PostMethodRequestV2Test {

    @Test
    public void appendedSegmentsArePutIntoTheUrl() throws Exception {
        final String[] asked = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            byte[] body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            new PostMethodRequestV2<>(BaseResult.class, base, "user/accuse").appendPath(7).addArgument("a").execute();
            assertEquals("POST /user/accuse/7/a", asked[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void formFieldsAreSentWithTheParams() throws Exception {
        final String[] sent = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sent[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            new PostMethodRequestV2<>(BaseResult.class, base, "user/accuse").addParam("desc", "spam").addFormField("qd", "web").execute();
            assertTrue(sent[0], sent[0].contains("desc=spam"));
            assertTrue(sent[0], sent[0].contains("qd=web"));
        } finally {
            server.stop(0);
        }
    }
}
