// BaseHttpConnection: an HTTPS request goes through the SSL socket factory its caller hands in.
package com.sdk.engine.net.http;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;

/**
 * Runs under plain JUnit with no Robolectric runner.
 */
public class BaseHttpConnectionTest {

    /** A factory that notes it was asked for a socket and then refuses it. */
    private static class NotingFactory extends SSLSocketFactory {
        /**
         * Set by any one of the six createSocket overloads, so the test passes whichever one the
         * connection calls.
         */
        boolean used;

        /**
         * Marks the factory as used and then throws, so no socket or handshake is ever made; the
         * IOException comes out of connect and the test catches it.
         */
        private Socket refuse() throws IOException {
            used = true;
            throw new IOException("refused by the test factory");
        }

        @Override public Socket createSocket() throws IOException { return refuse(); }
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return refuse(); }
        @Override public Socket createSocket(String host, int port) throws IOException { return refuse(); }
        @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return refuse(); }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return refuse(); }
        @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return refuse(); }
        /**
         * Empty cipher lists are enough, since no socket is ever built.
         */
        @Override public String[] getDefaultCipherSuites() { return new String[0]; }
        @Override public String[] getSupportedCipherSuites() { return new String[0]; }
    }

    /**
     * Fills the abstract hooks with a GET that writes no body and prepares nothing.
     */
    private static class GetConnection extends BaseHttpConnection {
        GetConnection(String url, SSLSocketFactory factory) throws IOException {
            super(url, factory, null);
        }

        @Override protected String getMethod() { return "GET"; }
        @Override protected void writeBody(List list) { }
        @Override protected void prepare() { }
    }

    @Test
    public void httpsWithoutProxyUsesTheGivenSocketFactory() throws Exception {
        NotingFactory factory = new NotingFactory();
        // Port 1 on loopback: if the factory were bypassed, connecting would fail with nothing
        // listening, used would stay false, and the assertion would fail.
        GetConnection conn = new GetConnection("https://127.0.0.1:1/", factory);
        try {
            conn.connect();
        } catch (IOException expected) {
            // The test factory refuses, or nothing listens on port 1.
        } finally {
            // Runs even when connect throws, so whatever the connection opened is closed.
            conn.disconnect();
        }
        // This is the only check: that the given factory was asked for a socket. Whether connect
        // then failed does not matter.
        assertTrue(factory.used);
    }
}
