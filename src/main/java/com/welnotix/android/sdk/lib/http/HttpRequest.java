/*
 * Runs blocking HTTP calls (GET, POST, PUT, PATCH, DELETE and multipart upload) on one shared
 * OkHttp client and returns each response as an HttpRequestResult holding status, headers and a
 * body stream. Every verb takes the same path: buildRequest adds the URL, the default headers and
 * the caller's headers, then getClient().newCall(...).execute() runs it on the caller's thread,
 * then parseResponse unwraps gzip or deflate bodies and records length, range support and content
 * type. The client, connection pool, dispatcher executor, proxy settings and downloaded-byte
 * counter are static, so every caller shares them. Transport failures are logged and returned as
 * null rather than thrown, so callers must check for null and close the result.
 */
package com.welnotix.android.sdk.lib.http;

import com.welnotix.android.framework.utils.okhttp.NetworkInterceptor;
import com.welnotix.android.framework.utils.okhttp.NetworkListener;
import com.welnotix.android.framework.utils.okhttp.UserHeaderInterceptor;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.sdk.lib.util.ZIPUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Credentials;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.Util;

@NBSInstrumented
public class HttpRequest {

    /**
     * Holds one response. The stream is the response body, read as it is consumed, so it stays
     * open and holds its connection until close() is called.
     */
    public static final class HttpRequestResult {
        private int statusCode;
        private Headers headers;
        private InputStream stream;
        private boolean acceptsRanges;
        private String contentType;
        private String contentEncoding;
        /**
         * Filled from the body's long length by an int cast in parseResponse. It is -1 when the
         * length is unknown, and a length above Integer.MAX_VALUE wraps in the cast.
         */
        private int contentLength;

        public HttpRequestResult(int statusCode, Headers headers, InputStream stream, int contentLength) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.stream = stream;
            this.contentLength = contentLength;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setHeaders(Headers headers) {
            this.headers = headers;
        }

        public Headers getHeaders() {
            return headers;
        }

        /**
         * Scans the headers in order and returns the first value whose name matches, case ignored,
         * so "accept-ranges" sent in lower case is found when looking up "Accept-Ranges". Returns
         * null when there are no headers or no match.
         */
        public String getHeader(String name) {
            if (headers != null && headers.size() > 0) {
                for (int i = 0; i < headers.size(); i++) {
                    if (headers.name(i).equalsIgnoreCase(name)) {
                        return headers.value(i);
                    }
                }
            }
            return null;
        }

        public InputStream getStream() {
            return stream;
        }

        public int getContentLength() {
            return contentLength;
        }

        public void setContentLength(int contentLength) {
            this.contentLength = contentLength;
        }

        /**
         * The field is cleared in finally, so a second close does nothing and getStream returns
         * null afterwards. A failing close is only printed.
         */
        public void close() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stream = null;
                }
            }
        }

        /**
         * Set only by parseResponse, which writes the private fields directly. The values are not
         * passed through the constructor.
         */
        public boolean isAcceptsRanges() {
            return acceptsRanges;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContentEncoding() {
            return contentEncoding;
        }
    }

    public enum RequestMode {
        REQUEST_MODE_GET, REQUEST_MODE_POST, ;
    }

    public final static String CONTENT_TYPE = "Content-Type";

    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ACCEPT_GZIP = "Accept-Gzip";

    public final static String CONTENT_ENCODING = "Content-Encoding";
    public static final String APPLICATION_JSON = "application/json";
    public static final String GZIP = "gzip";
    public final static String NOT_GZIP = "not-gzip";
    public final static String DEFLATE = "deflate";

    public final static String RANGE = "Range";

    public final static String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; Nexus S Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    private final static String TAG = HttpRequest.class.getSimpleName();
    private static final String ERROR_HOOK_SUFFIX = ".HttpRequestErrorHook";
    private final static String AUTHORIZATION = "Authorization";
    private final static String USER_AGENT = "User-Agent";
    private final static int SMALL_BUFFER_SIZE = 800;
    private final static int MEDIUM_BUFFER_SIZE = 500;
    private final static int HTTP_PORT = 80;
    private final static int DEFAULT_PORT = 8080;
    private final static int HTTPS_PORT = 443;
    private final static int SHORT_TIMEOUT_MS = 5000;
    private final static int CONNECT_TIMEOUT_MS = 15000;
    private final static int READ_TIMEOUT_MS = 20000;
    private final static int LONG_TIMEOUT_MS = 60000;
    private final static int RETRY_DELAY_MS = 400;

    /**
     * Keeps up to 5 idle connections, each for 30 seconds. It is static, so it is shared by every
     * client that resetClient leads to.
     */
    private final static ConnectionPool CONNECTION_POOL = new ConnectionPool(5, 30, TimeUnit.SECONDS);
    /**
     * Core size 0 with a SynchronousQueue hands each async call straight to a thread, up to 20
     * threads, which die after 30 idle seconds. The execute() calls in this class run on the
     * caller's thread and never use it.
     */
    private final static ThreadPoolExecutor DISPATCHER_EXECUTOR = new ThreadPoolExecutor(0, 20, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            Util.threadFactory("OkHttp Dispatcher", false));


    /**
     * Volatile so the double-checked locking in getClient publishes a fully built client to other
     * threads.
     */
    private volatile static OkHttpClient client = null;
    /**
     * Grows only in parseResponse while counting is enabled. Callers reset it with
     * setDownloadedBytes(0).
     */
    private static long downloadedBytes;

    private static boolean trafficCountingEnabled = false;

    private static String proxyUser = "";
    private static String proxyPassword = "";
    private static String proxyHost = "";
    private static int proxyPort = DEFAULT_PORT;

    /**
     * The first caller builds the client under the class lock. Later callers read the volatile
     * field without locking.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpRequest.class) {
                if (client == null) {
                    client = buildClient();
                }
            }
        }

        return client;
    }

    public static void setProxy(String host, int port, String user, String password) {
        proxyHost = host;
        proxyPort = port;
        proxyUser = user;
        proxyPassword = password;
        resetClient();
    }

    public static long getDownloadedBytes() {
        return downloadedBytes;
    }

    public static void setDownloadedBytes(long downloadedBytes) {
        HttpRequest.downloadedBytes = downloadedBytes;
    }

    public static boolean isTrafficCountingEnabled() {
        return trafficCountingEnabled;
    }

    public static void setTrafficCountingEnabled(boolean trafficCountingEnabled) {
        HttpRequest.trafficCountingEnabled = trafficCountingEnabled;
    }

    /**
     * The user-header interceptor is always added first. The monitoring interceptor and event
     * listener come next, only when the network monitor config is on, so monitoring sees headers
     * already added.
     */
    private static OkHttpClient buildClient() {

        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectionPool(CONNECTION_POOL)
                .dispatcher(new Dispatcher(DISPATCHER_EXECUTOR));

        clientBuilder.connectTimeout((long) CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout((long) READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (!StringUtils.isEmpty(proxyHost)) {
            clientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            if (!StringUtils.isEmpty(proxyUser)) {
                clientBuilder.proxyAuthenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) {
                        if (response.request().header("Proxy-Authorization") != null) {
                            return null;
                        }
                        return response.request().newBuilder()
                                .header("Proxy-Authorization", Credentials.basic(proxyUser, proxyPassword)).build();
                    }
                });
            }
        }
        clientBuilder.addInterceptor(new UserHeaderInterceptor());

        if (EnvironmentUtils.Config.isNetworkMonitorEnabled()) {
            clientBuilder.addInterceptor(new NetworkInterceptor());
            clientBuilder.eventListenerFactory(NetworkListener.factory());
        }

        if (!(clientBuilder instanceof OkHttpClient.Builder)) {
            return clientBuilder.build();
        }

        // The client comes from the instrumentation wrapper's builderInit, applied to the fully
        // configured builder, not from clientBuilder.build().
        return NBSOkHttp3Instrumentation.builderInit(clientBuilder);
    }

    /**
     * The next getClient call builds a fresh client. Callers holding the old instance keep using
     * it. Both share the static pool and executor.
     */
    public static void resetClient() {
        client = null;
    }

    /**
     * The parameters go into the query string through UrlUtils before the plain GET runs.
     */
    public static HttpRequestResult doGetRequestWithParams(String uri, HashMap<String, Object> headerMap, HashMap<String, Object> paramMap) {
        return doGetRequest(UrlUtils.appendParams(uri, paramMap), headerMap);
    }

    public static HttpRequestResult doDeleteRequestWithParams(String uri, HashMap<String, Object> headerMap, HashMap<String, Object> paramMap) {
        return doDeleteRequest(UrlUtils.appendParams(uri, paramMap), headerMap);
    }

    /**
     * A non-2xx status still yields a result, so check getStatusCode. Null means the call failed:
     * a bad URL, an I/O error or a timeout. Catching Throwable also turns Errors into null.
     */
    public static HttpRequestResult doGetRequest(String uri, HashMap<String, Object> headerMap) {
        HttpRequestResult result = null;
        try {
            final Request.Builder builder = buildRequest(uri, headerMap);
            builder.get();
            final Request request = builder.build();
            final Call call = getClient().newCall(request);
            result = parseResponse(call.execute());
            onRequestFinished();
        } catch (final Exception e) {
            LogUtils.error(TAG, "doGetRequest2 lookNetProblem exception: " + e.toString());
            e.printStackTrace();
        } catch (final Throwable e) {
            LogUtils.error(TAG, "doGetRequest2 occurs error:" + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only Exception is caught here, so an Error thrown during the call reaches the caller, unlike
     * doGetRequest.
     */
    public static HttpRequestResult doPostRequest(String uri, HashMap<String, Object> headerMap, RequestBody body) {
        HttpRequestResult result = null;
        try {
            final Request.Builder builder = buildRequest(uri, headerMap);
            builder.post(body);
            final Request request = builder.build();
            final Call call = getClient().newCall(request);
            result = parseResponse(call.execute());
            onRequestFinished();
        } catch (final Exception e) {
            LogUtils.error(TAG, "doPostRequest exception: url-->" + uri + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    public static HttpRequestResult doPutRequest(String uri, HashMap<String, Object> headerMap, RequestBody body) {
        HttpRequestResult result = null;
        try {
            final Request.Builder builder = buildRequest(uri, headerMap);
            builder.put(body);
            final Request request = builder.build();
            final Call call = getClient().newCall(request);
            result = parseResponse(call.execute());
            onRequestFinished();
        } catch (final Exception e) {
            LogUtils.error(TAG, "doPutRequest exception: " + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Null values are dropped, and arrays or collections are sent as JSON text (see
     * buildFormBody).
     */
    public static HttpRequestResult doPostFormRequest(String uri, HashMap<String, Object> headerMap, HashMap<String, Object> paramMap) {
        HttpRequestResult result = null;
        try {
            final RequestBody body = buildFormBody(paramMap);
            result = doPostRequest(uri, headerMap, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The body has no media type, so the request carries a Content-Type only if headerMap supplies
     * one. The string is encoded as UTF-8.
     */
    public static HttpRequestResult doPostRawRequest(String uri, HashMap<String, Object> headerMap, String str) {
        HttpRequestResult result = null;
        try {
            final RequestBody body = RequestBody.create(null, str);
            result = doPostRequest(uri, headerMap, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static HttpRequestResult doPutRawRequest(String uri, HashMap<String, Object> headerMap, String str) {
        HttpRequestResult result = null;
        try {
            final RequestBody body = RequestBody.create(null, str);
            result = doPutRequest(uri, headerMap, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static HttpRequestResult doPostJsonRequest(String uri, HashMap<String, Object> headerMap, String json) {
        HttpRequestResult result = null;
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            final RequestBody body = RequestBody.create(mediaType, json);
            result = doPostRequest(uri, headerMap, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike doPostFormRequest, every value goes through toString: an array is sent as its
     * toString form, not JSON. A null map or null value throws inside the try and yields null.
     */
    public static HttpRequestResult doPostFormFieldsRequest(String uri, HashMap<String, Object> headerMap,
                                                            HashMap<String, Object> paramMap) {
        HttpRequestResult result = null;

        try {
            final FormBody.Builder builder = new FormBody.Builder();

            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key).toString();
                builder.add(key, value);
            }

            result = doPostRequest(uri, headerMap, builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static HttpRequestResult doPutJsonRequest(String uri, HashMap<String, Object> headerMap, String json) {
        HttpRequestResult result = null;
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, json);
            result = doPutRequest(uri, headerMap, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The body is always typed application/json in UTF-8, whatever patchStr holds.
     */
    public static HttpRequestResult doPatchRequest(String uri, HashMap<String, Object> headerMap, String patchStr) {
        HttpRequestResult result = null;
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, patchStr);
            final Request.Builder builder = buildRequest(uri, headerMap);
            builder.patch(body);
            final Request request = builder.build();
            final Call call = getClient().newCall(request);
            result = parseResponse(call.execute());
        } catch (final Exception e) {
            LogUtils.error(TAG, "doPatchRequest lookNetProblem exception: " + e.toString());
            e.printStackTrace();
        } catch (final Throwable e) {
            LogUtils.error(TAG, "doPatchRequest occurs error:" + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends DELETE with no body.
     */
    public static HttpRequestResult doDeleteRequest(String uri, HashMap<String, Object> headerMap) {
        HttpRequestResult result = null;
        try {
            final Request.Builder builder = buildRequest(uri, headerMap);
            builder.delete();
            final Request request = builder.build();
            final Call call = getClient().newCall(request);
            result = parseResponse(call.execute());
        } catch (final Exception e) {
            LogUtils.error(TAG, "doDeleteRequest lookNetProblem exception: " + e.toString());
            e.printStackTrace();
        } catch (final Throwable e) {
            LogUtils.error(TAG, "doDeleteRequest occurs error:" + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the file as one form part named "file", carrying the file's name. The file is read
     * from disk when the request is written, so a missing file fails inside doPostRequest and
     * yields null.
     */
    public static HttpRequestResult uploadFile(String url, String filePath) {
        HttpRequestResult result = null;
        try {
            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", FileUtils.getFileName(filePath), requestBody)
                    .build();

            HashMap<String, Object> headerMap = new HashMap<String, Object>();
            headerMap.put(CONTENT_TYPE, "multipart/form-data");
            result = doPostRequest(url, headerMap, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Example: {"ids": [1, 2], "n": 3, "x": null} gives ids set to the JSON text of the list, n=3,
     * and no x field. A null or empty map gives an empty form body. A JSONUtils failure propagates
     * to the caller's catch.
     */
    private static RequestBody buildFormBody(HashMap<String, Object> paramMap) throws Exception {
        final FormBody.Builder formEncodingBuilder = new FormBody.Builder();

        if (paramMap != null && paramMap.size() > 0) {
            for (final String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                if (value == null) continue;
                if (value.getClass().isArray() || value instanceof Collection<?>) {
                    value = JSONUtils.toJson(value);
                }
                formEncodingBuilder.add(key, value.toString());
            }
        }

        return formEncodingBuilder.build();
    }

    /**
     * addHeader appends rather than replaces, so a caller key matching a default header sends both
     * values. A null map value is sent as the text "null". A malformed URL throws here and is
     * caught by the verb methods.
     */
    private static Request.Builder buildRequest(String url, HashMap<String, Object> headerMap) {
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Because Accept-Encoding is set explicitly, OkHttp leaves compressed bodies as they are,
        // and parseResponse does the decompression instead.
        builder.addHeader(ACCEPT_ENCODING, GZIP);
        // Built from the same browser string as DEFAULT_USER_AGENT, with the environment's suffix
        // appended.
        builder.addHeader(USER_AGENT, "Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; Nexus S Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1" + EnvironmentUtils.getUserAgentSuffix());
        builder.addHeader("device-id", EnvironmentUtils.GeneralParameters.getDeviceId());
        if (headerMap != null) {
            for (final String key : headerMap.keySet()) {
                builder.addHeader(key, String.valueOf(headerMap.get(key)));
            }
        }

        return builder;
    }

    /**
     * Builds the result without reading the body; the stream is handed over still open. The
     * response is not closed here, so the caller owns it through HttpRequestResult.close().
     */
    private static HttpRequestResult parseResponse(final Response response) throws Exception {
        String contentEncoding = null;
        final Headers headers = response.headers();
        if (headers != null) {
            contentEncoding = headers.get(HttpRequest.CONTENT_ENCODING);
        }

        final InputStream inputStream;
        // Headers.get ignores case and the comparison ignores case too, so "GZIP" or "Deflate"
        // also select decompression. Any other encoding, or none, passes the raw stream through.
        if (GZIP.equalsIgnoreCase(contentEncoding) || DEFLATE.equalsIgnoreCase(contentEncoding)) {
            inputStream = ZIPUtils.decompressStream(response.body().byteStream());
        } else {
            inputStream = response.body().byteStream();
        }
        final HttpRequestResult result = new HttpRequestResult(response.code(), headers, inputStream, (int) response.body().contentLength());

        // This is the length the server sent, which for a compressed body is the compressed size,
        // not the number of bytes the caller will read.
        final long contentLength = response.body().contentLength();

        if (isTrafficCountingEnabled()) {
            // A length of -1, meaning unknown (for example a chunked reply), adds nothing. A
            // 1200-byte body adds 1200.
            if (contentLength > 0) {
                downloadedBytes += contentLength;
            }
        }

        // Uses getHeader's case-ignoring match, so "Accept-Ranges: bytes" sets this flag and any
        // other value, or a missing header, leaves it false.
        result.acceptsRanges = "bytes".equals(result.getHeader("Accept-Ranges"));
        result.contentType = headers.get("Content-Type");
        result.contentEncoding = contentEncoding;
        result.contentLength = (int) contentLength;

        if (!response.isSuccessful()) {
            final HttpUrl httpurl = response.request().url();
            String rawUrl = httpurl.toString();
            final int query = rawUrl.indexOf('?');
            if (query > 0) {
                rawUrl = rawUrl.substring(0, query);
            }
        }

        return result;
    }


    private static void onRequestFinished() {
    }

    /**
     * Looks up a class named package name + ".HttpRequestErrorHook". For package "a.b" that is
     * "a.b.HttpRequestErrorHook".
     */
    private static void invokeErrorHook(int statusCode, String url) {
        String pkg = EnvironmentUtils.getPackageName();
        try {
            final Class<?> clz = Class.forName(pkg + ERROR_HOOK_SUFFIX);
            final Method[] methods = clz.getMethods();
            // Invokes only the first public method taking (int, String), with a null receiver, so
            // the method must be static. A missing class or a failed call is only printed.
            for (Method m : methods) {
                final Class<?>[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length != 2) {
                    continue;
                }
                if (parameterTypes[0] == int.class && parameterTypes[1] == String.class) {
                    m.invoke(null, statusCode, url);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
