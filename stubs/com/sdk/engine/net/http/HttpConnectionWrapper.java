/* Stand-in for the risk-control SDK's HttpConnectionWrapper: an HttpURLConnection that hands every call to the wrapped one. */
package com.sdk.engine.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * Only the overridden methods reach inner. Other HttpURLConnection members, such as
 * getConnectTimeout, getReadTimeout, getDoOutput, getUseCaches, getHeaderField(int) or
 * setFixedLengthStreamingMode, work on this wrapper's own fields, which the forwarding setters
 * never change; for example, getConnectTimeout keeps returning 0 after setConnectTimeout(5000).
 */
public class HttpConnectionWrapper extends HttpURLConnection {
    private final HttpURLConnection inner;

    public HttpConnectionWrapper(HttpURLConnection inner) {
        super(inner.getURL());
        this.inner = inner;
    }

    @Override
    public void connect() throws IOException {
        inner.connect();
    }

    @Override
    public void disconnect() {
        inner.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return inner.usingProxy();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        inner.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return inner.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        inner.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        inner.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return inner.getRequestProperty(key);
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        inner.setUseCaches(useCaches);
    }

    @Override
    public void setDoInput(boolean doInput) {
        inner.setDoInput(doInput);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        inner.setDoOutput(doOutput);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        inner.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        inner.setReadTimeout(timeout);
    }

    @Override
    public int getResponseCode() throws IOException {
        return inner.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return inner.getResponseMessage();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return inner.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return inner.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return inner.getOutputStream();
    }

    @Override
    public String getHeaderField(String name) {
        return inner.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return inner.getHeaderFields();
    }

    @Override
    public int getContentLength() {
        return inner.getContentLength();
    }

    @Override
    public String getContentType() {
        return inner.getContentType();
    }
}
