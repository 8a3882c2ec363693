/*
 * Sends POST form requests whose path ends with the method name. It sends form fields when there
 * are any and falls back to params otherwise. buildBody puts the method name, then the params,
 * then the headers into one JSON object.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST FORM方法请求接口
 * 
 */
public class PostFormRequest<R extends BaseResult> extends PostMethodRequest<R>
{
	public PostFormRequest(Class<R> cls, String type) {
		super(cls, type);
    }

    public PostFormRequest(Class<R> cls, String type, String service) {
        super(cls, type, service);
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url, HashMap<String, Object> headers, HashMap<String, Object> params, HashMap<String, Object> formFields) {
        // The two maps are alternatives, never merged: any non-empty formFields means params are
        // not sent at all.
        if (formFields != null && formFields.size() > 0) {
            return HttpRequest.doPostFormFieldsRequest(url, headers, formFields);
        } else {
            return HttpRequest.doPostFormRequest(url, headers, params);
        }
    }

    @Override
    protected String getPath()
    {
    	String method = getMethodName();
    	String path = super.getPath();
    	// The path is extended only when a method name is present, e.g. path "a" and method "b"
    	// give "a/b". An empty method leaves the path unchanged.
    	if (!StringUtils.isEmpty(method))
    	{
        	String pathss = StringUtils.join("/", path, method);
            return pathss;
    	}
        return path;
    }

    @Override
    protected String buildBody(HashMap<String, Object> headers, HashMap<String, Object> params) throws JSONException
    {
    	JSONObject body = new JSONObject();
    	// The method key is written first, so a param named "method" replaces it in the body,
    	// since JSONObject.put overwrites an existing key.
    	appendMethod(body);
        appendParams(body, params);
        appendHeaders(body, headers);
        return body.toString();
    }

    /**
     * A null or empty map adds nothing.
     */
    private void appendParams(JSONObject body, HashMap<String, Object> params) throws JSONException
    {
        if (params != null && params.size() > 0)
        {
            for (String key : params.keySet())
            {
                body.put(key, params.get(key));
            }
        }
    }

    @Override
    protected void appendMethod(JSONObject body) throws JSONException
    {
        body.put("method", getMethodName());
    }
}
