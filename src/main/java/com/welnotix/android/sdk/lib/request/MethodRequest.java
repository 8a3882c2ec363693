/*
 * A request to "<base url>/<path>" whose HTTP call a subclass makes (GET and the like); the
 * appended path segments are its method name.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.HashMap;

public abstract class MethodRequest<R extends BaseResult> extends Request<R> {

    private final String baseUrl;
    private final String service;

    public MethodRequest(Class<R> cls, String baseUrl, String service) {
        super(cls);
        this.baseUrl = baseUrl;
        this.service = service;
    }

    /** The path after the base URL. */
    protected String getUrlPath() {
        return service == null ? "" : service;
    }

    @Override
    public String getUrl() {
        return StringUtils.join("/", baseUrl, getUrlPath());
    }

    protected abstract HttpRequest.HttpRequestResult doHttpRequest(String url,
            HashMap<String, Object> headers, HashMap<String, Object> params, HashMap<String, Object> formFields);

    @Override
    protected HttpRequest.HttpRequestResult performRequest() {
        return doHttpRequest(getUrl(), getHeaders(), getParams(), getFormFields());
    }
}
