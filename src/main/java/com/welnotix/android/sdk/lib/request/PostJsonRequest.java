/*
 * Sends POST requests whose JSON body is fixed when the object is built, from a JSONObject, a long
 * array or a raw string. The path gets the method name appended as in the form request.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * POST JSON方法请求接口
 * 
 */
public class PostJsonRequest<R extends BaseResult> extends PostMethodRequest<R>
{
	private static final String ACCESS_TOKEN_KEY = "access_token";
	private String body;

    public PostJsonRequest(Class<R> cls, String type, JSONObject body) {
		super(cls, type);
		// A null JSONObject becomes an empty body string.
		this.body = body == null ? "" : body.toString();
	}

	public PostJsonRequest(Class<R> cls, String type, long[] payload) {
		super(cls, type);
		// Serialized as a JSON array, e.g. [1, 2, 3]
		this.body = payload == null ? "" : Arrays.toString(payload);
	}

    public PostJsonRequest(Class<R> cls, String type, String body) {
	    super(cls, type);
        // The string is stored as given, including null.
        this.body = body;
    }

	@Override
	protected HttpRequest.HttpRequestResult doHttpRequest(String url,
			HashMap<String, Object> headers, HashMap<String, Object> params, HashMap<String, Object> formFields) {
		// Only the stored body is sent, so params and formFields are ignored.
		return HttpRequest.doPostJsonRequest(url, headers, body);
	}

	 @Override
	    protected String getPath()
	    {
	    	String method = getMethodName();
	    	String path = super.getPath();
	    	// The method name is appended with "/" only when it is non-empty. Otherwise the parent
	    	// path is returned as is.
	    	if (!StringUtils.isEmpty(method))
	    	{
	        	String pathss = StringUtils.join("/", path, method);
	            return pathss;
	    	}
	        return path;
	    }
}
