/*
 * A backend request of the older API classes: collects path segments, query/form params and
 * headers, runs on AsyncRequestTask (enqueue/execute, with the user's token as ACCESS-TOKEN
 * header), and parses the answer with Gson into its result class. Subclasses say how the HTTP
 * call is made (GET, form POST, JSON POST).
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Request<R extends BaseResult> {

    private static final String TAG = "Request";
    public static final String ACCESS_TOKEN_HEADER = "ACCESS-TOKEN";

    private static final AsyncRequestTask TASKS = new AsyncRequestTask();

    private final Class<R> resultClass;
    private final HashMap<String, Object> params = new HashMap<>();
    private final HashMap<String, Object> headers = new HashMap<>();
    private final HashMap<String, Object> formFields = new HashMap<>();
    private final List<String> pathSegments = new ArrayList<>();
    private int retryCount;
    private Object tag;

    protected Request(Class<R> resultClass) {
        this.resultClass = resultClass;
    }

    public Class<R> getResultClass() {
        return resultClass;
    }

    // ---- building ----

    public Request<R> addParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public Request<R> addHeader(String key, Object value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public Request<R> addFormField(String key, Object value) {
        if (key != null && value != null) {
            formFields.put(key, value);
        }
        return this;
    }

    /** Same as appendPath (the builders' call form). */
    public Request<R> addArgument(Object segment) {
        return appendPath(segment);
    }

    /** Adds every non-null entry of params. */
    public Request<R> addParams(java.util.Map<String, ?> params) {
        if (params != null) {
            for (java.util.Map.Entry<String, ?> e : params.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Request<R> removeParam(String key) {
        params.remove(key);
        return this;
    }

    /** Adds one path segment after the request's path: ".../gift/bag" + token gives ".../gift/bag/token". */
    public Request<R> appendPath(Object segment) {
        if (segment != null) {
            pathSegments.add(String.valueOf(segment));
        }
        return this;
    }

    /** Names who made the request (the screen's class name), for logs. */
    public Request<R> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Request<R> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** Same as setRetryCount. */
    public Request<R> setRetryTimes(int retryTimes) {
        return setRetryCount(retryTimes);
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** One retry has been used. */
    public void markRetried() {
        if (retryCount > 0) {
            retryCount--;
        }
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public HashMap<String, Object> getHeaders() {
        return headers;
    }

    public HashMap<String, Object> getFormFields() {
        return formFields;
    }

    /** The appended path segments joined with "/" ("" when none). */
    protected String getMethodName() {
        return StringUtils.join("/", pathSegments.toArray());
    }

    /** The address this request goes to (for logs and retry reports). */
    protected abstract String getUrl();

    /** Makes the HTTP call; null when it could not be made. */
    protected abstract HttpRequest.HttpRequestResult performRequest();

    // ---- running ----

    public void enqueue(RequestCallback<? super R> callback) {
        TASKS.execute(this, callback);
    }

    public void enqueue(String accessToken, RequestCallback<? super R> callback) {
        addHeader(ACCESS_TOKEN_HEADER, accessToken);
        enqueue(callback);
    }

    public void execute(RequestCallback<? super R> callback) {
        enqueue(callback);
    }

    public void execute(String accessToken, RequestCallback<? super R> callback) {
        enqueue(accessToken, callback);
    }

    public void executeWithToken(String accessToken, RequestCallback<? super R> callback) {
        enqueue(accessToken, callback);
    }

    public void enqueueWithToken(String accessToken, RequestCallback<? super R> callback) {
        enqueue(accessToken, callback);
    }

    /** Same as enqueue. */
    public void request(RequestCallback<? super R> callback) {
        enqueue(callback);
    }

    /** Same as enqueueWithToken. */
    public void request(String accessToken, RequestCallback<? super R> callback) {
        enqueueWithToken(accessToken, callback);
    }

    public void requestWithToken(String accessToken, RequestCallback<? super R> callback) {
        enqueue(accessToken, callback);
    }

    /** Runs the request on the calling thread and returns its parsed result. */
    public R execute() {
        return createResult();
    }

    public void cancel() {
        TASKS.cancelTask(hashCode());
    }

    /**
     * Makes the call and parses the answer. A call that fails to reach the server gives an error
     * result marked unable-to-connect; an answer that is not the result's JSON gives an error
     * result carrying the HTTP status as its code.
     */
    public R createResult() {
        HttpRequest.HttpRequestResult http = null;
        try {
            http = performRequest();
            if (http == null || http.getStream() == null) {
                R error = createErrorResult();
                if (error != null) {
                    error.setUnableConnectServer(true);
                    error.setMessage("unable to connect server");
                }
                return error;
            }
            String body = StringUtils.streamToString(http.getStream());
            R result = JSONUtils.fromJson(body, resultClass);
            if (result == null) {
                result = createErrorResult();
                if (result != null) {
                    result.setCode(http.getStatusCode());
                    result.setMessage("data parsing Failed");
                }
            }
            return result;
        } catch (RuntimeException e) {
            LogUtils.logError(TAG, "request %s failed", getUrl(), e);
            R error = createErrorResult();
            if (error != null) {
                error.setUnableConnectServer(true);
                error.setMessage(e.toString());
            }
            return error;
        } finally {
            if (http != null) {
                http.close();
            }
        }
    }

    /** An empty result of the request's class, for reporting failures. */
    public R createErrorResult() {
        return ReflectUtils.getOrCreate(null, resultClass);
    }
}
