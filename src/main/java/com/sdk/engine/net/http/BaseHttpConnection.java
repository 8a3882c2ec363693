/*
 * Opens and configures one HttpURLConnection for a request whose HTTP method, body and extra setup
 * come from subclasses. The constructor picks an HTTPS or plain connection, optionally through an
 * HTTP proxy, and wraps it. It then calls the subclass hooks getMethod and prepare. Subclasses set
 * headers with setHeaders and write through getOutputStream before calling connect, which sends
 * the request and returns a ConnectionResponse over the same connection; disconnect closes it.
 */
package com.sdk.engine.net.http;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sdk.engine.net.config.proxy.ProxyConfig;
import com.sdk.engine.net.handler.ConnectionHandler;
import com.sdk.engine.net.response.ConnectionResponse;
import com.sdk.engine.net.response.HttpResponse;
import com.sdk.engine.net.util.ConnectionUtils;
import com.sdk.engine.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@NBSInstrumented
abstract class BaseHttpConnection {
    protected HttpURLConnection mConnection;

    BaseHttpConnection(String surl, SSLSocketFactory sslFactory, ProxyConfig mh) throws IOException {
        URL url = new URL(surl);
        HttpURLConnection conn;
        // The scheme is lowercased with a fixed locale so that "HTTPS" also takes the HTTPS branch
        // whatever the device locale is.
        if ("https".equals(url.getProtocol().toLowerCase(Locale.US))) {
            conn = openHttpsConnection(url, sslFactory, mh);
        } else {
            conn = (HttpURLConnection) (mh == null ? NBSInstrumentation.openConnection(url.openConnection())
                    : NBSInstrumentation.openConnectionWithProxy(url.openConnection(createProxy(mh))));
        }
        // From here on mConnection is the wrapper, so every later call goes through
        // HttpConnectionWrapper and not the raw connection.
        conn = new HttpConnectionWrapper(conn);
        this.mConnection = conn;
        conn.setUseCaches(false);
        this.mConnection.setDoInput(true);
        // getMethod and prepare run inside this constructor, before any subclass field
        // initializers, so their implementations must not depend on subclass instance fields.
        this.mConnection.setRequestMethod(getMethod());
        prepare();
    }

    private static HttpURLConnection openHttpsConnection(URL url, SSLSocketFactory sslFactory, ProxyConfig mh) throws IOException {
        try {
            HttpsURLConnection connection;
            if (mh == null) {
                connection = (HttpsURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            } else {
                connection = (HttpsURLConnection) NBSInstrumentation.openConnectionWithProxy(url.openConnection(createProxy(mh)));
            }
            if (sslFactory != null) {
                connection.setSSLSocketFactory(sslFactory);
            }
            return connection;
        } catch (Error e) {
            throw new IOException("open connection filed", e);
        }
    }

    private static Proxy createProxy(ProxyConfig mh) {
        // Always builds an HTTP-type proxy from the configured host and port.
        InetSocketAddress sa = new InetSocketAddress(mh.getHost(), mh.getPort());
        return new Proxy(Proxy.Type.HTTP, sa);
    }

    protected abstract String getMethod();

    protected final void applyResponseHandler(ConnectionHandler handler) {
        if (!(this.mConnection == null || handler == null)) {
            handler.handle(this.mConnection);
        }
    }

    protected abstract void writeBody(List list) throws IOException;

    protected final void setHeaders(Map headers) {
        // Each key and value is cast to String, so a map holding other types fails with
        // ClassCastException. Headers must be set before connect, because HttpURLConnection
        // rejects request properties once it is connected.
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            this.mConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    protected abstract void prepare();

    protected final HttpResponse connect() throws IOException {
        this.mConnection.connect();
        // The connected mConnection itself is wrapped, and nothing is read here.
        return new ConnectionResponse(this.mConnection);
    }

    protected final OutputStream getOutputStream() throws IOException {
        // Returns null instead of throwing when no connection exists, so callers such as writeBody
        // implementations must check the result.
        if (this.mConnection == null) {
            Logger.error("mConnection is null when getOutputStream");
            return null;
        }
        try {
            return this.mConnection.getOutputStream();
        } catch (NullPointerException e) {
            // Some system implementations throw an NPE here; surface it as an IOException instead.
            throw new IOException("System Error: SDK catch HttpURLConnection exception: " + Log.getStackTraceString(e));
        }
    }

    final void disconnect() {
        ConnectionUtils.close(this.mConnection);
    }
}
