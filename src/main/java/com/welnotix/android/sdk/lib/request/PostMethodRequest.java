/*
 * A POST request to a base URL plus an optional path: the URL and path are kept apart so
 * subclasses can join them their own way; the body is built from the params (buildBody), and
 * executeRequest makes the call, by default doHttpRequest on "<url>/<path>".
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public abstract class PostMethodRequest<R extends BaseResult> extends Request<R> {

    private final String url;
    private final String path;

    public PostMethodRequest(Class<R> cls, String url) {
        this(cls, url, null);
    }

    public PostMethodRequest(Class<R> cls, String url, String path) {
        super(cls);
        this.url = url;
        this.path = path;
    }

    /** The base URL. */
    @Override
    protected String getUrl() {
        return url;
    }

    /** The path after the base URL ("" when none). */
    protected String getPath() {
        return path == null ? "" : path;
    }

    /** The params (and headers) as one JSON body text. */
    protected String buildBody(HashMap<String, Object> headers, HashMap<String, Object> params) throws JSONException {
        JSONObject body = new JSONObject();
        appendMethod(body);
        if (params != null) {
            for (String key : params.keySet()) {
                body.put(key, params.get(key));
            }
        }
        appendHeaders(body, headers);
        return body.toString();
    }

    protected void appendMethod(JSONObject body) throws JSONException {
        // no method key by default
    }

    protected void appendHeaders(JSONObject body, HashMap<String, Object> headers) throws JSONException {
        if (headers != null && headers.size() > 0) {
            JSONObject h = new JSONObject();
            for (String key : headers.keySet()) {
                h.put(key, headers.get(key));
            }
            body.put("headers", h);
        }
    }

    protected HttpRequest.HttpRequestResult doHttpRequest(String url, HashMap<String, Object> headers,
            HashMap<String, Object> params, HashMap<String, Object> formFields) {
        HashMap<String, Object> fields = params;
        if (formFields != null && !formFields.isEmpty()) {
            fields = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
            fields.putAll(formFields);
        }
        return HttpRequest.doPostFormRequest(url, headers, fields);
    }

    /** Makes the call to uri; the maps come in the order headers, params, form fields. */
    protected HttpRequest.HttpRequestResult executeRequest(String uri, HashMap<String, Object> headers,
            HashMap<String, Object> params, HashMap<String, Object> formFields) {
        return doHttpRequest(StringUtils.join("/", uri, getPath()), headers, params, formFields);
    }

    @Override
    protected HttpRequest.HttpRequestResult performRequest() {
        return executeRequest(getUrl(), getHeaders(), getParams(), getFormFields());
    }
}
