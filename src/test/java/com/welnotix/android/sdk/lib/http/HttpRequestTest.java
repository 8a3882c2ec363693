/*
 * Exercises HttpRequest.doGetRequest against a JDK HttpServer bound to a free loopback port. One
 * test checks that an accept-ranges header in lower case still marks the result as range-capable.
 * The other sets a proxy with a user and checks that the request reaches it with basic
 * credentials. tearDown clears the proxy and stops the server, because setProxy is static and its
 * setting would otherwise carry into later tests.
 */
package com.welnotix.android.sdk.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import okhttp3.Credentials;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Blocking calls through the shared client, against a small server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;

    private String serve(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, which is read back into the host:port string.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Resets the proxy with an empty host and user so later requests do not go through it.
        HttpRequest.setProxy("", 8080, "", "");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void rangeSupportIsFoundInALowerCaseHeader() throws Exception {
        String host = serve(exchange -> {
            exchange.getResponseHeaders().add("accept-ranges", "bytes");
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        HttpRequest.HttpRequestResult result = HttpRequest.doGetRequest("http://" + host + "/file.zip", null);
        assertNotNull(result);
        result.close();
        assertTrue(result.isAcceptsRanges());
    }

    @Test
    public void aConfiguredProxyCarriesTheRequestsWithItsUser() throws Exception {
        final List<String> carried = new ArrayList<>();
        String proxy = serve(exchange -> {
            // The server plays the proxy. Without the right Proxy-Authorization it answers 407
            // with a Basic challenge, so the client has to send the u/p credentials to get a 200.
            boolean signedIn = Credentials.basic("u", "p").equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
            if (signedIn) {
                carried.add(exchange.getRequestURI().toString());
            } else {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
            }
            exchange.sendResponseHeaders(signedIn ? 200 : 407, -1);
            exchange.close();
        });
        HttpRequest.setProxy("127.0.0.1", Integer.parseInt(proxy.split(":")[1]), "u", "p");
        // The .invalid host cannot resolve, so the request can only succeed through the proxy,
        // which receives the absolute URI recorded below.
        HttpRequest.HttpRequestResult result = HttpRequest.doGetRequest("http://app.invalid/hello", null);
        assertNotNull(result);
        result.close();
        assertEquals(200, result.getStatusCode());
        // Only authorised requests are recorded: exactly one.
        assertEquals("[http://app.invalid/hello]", carried.toString());
    }
}
