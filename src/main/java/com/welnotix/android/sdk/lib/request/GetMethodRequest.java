/*
 * Issues GET requests whose URL path ends with the method name, passing headers and params through
 * to HttpRequest.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.HashMap;

/**
 * GET方法接口
 * 
 */
public class GetMethodRequest<R extends BaseResult> extends MethodRequest<R> {
	private final static String TAG = "GetMethodRequest";

	public GetMethodRequest(Class<R> cls, String type, String service) {
		super(cls, type, service);
	}

	/**
	 * The service is always null with this constructor.
	 */
	public GetMethodRequest(Class<R> cls, String type) {
		super(cls, type, null);
	}

	@Override
	protected String getUrlPath() {
		String path = super.getUrlPath();
		String method = getMethodName();
		// The method name is joined to the parent's path with "/", e.g. path "a" and method "b"
		// give "a/b".
		return StringUtils.join("/", path, method);
	}

	@Override
	protected HttpRequest.HttpRequestResult doHttpRequest(String url,
			HashMap<String, Object> headers, HashMap<String, Object> params, HashMap<String, Object> formFields) {
		// Returns null when the request throws, after logging the URL and the exception, so
		// callers must handle a null result.
		HttpRequest.HttpRequestResult mHttpRequestResult = null;
		try {
			mHttpRequestResult = HttpRequest.doGetRequestWithParams(url,
					headers, params);
		} catch (Exception e) {
			LogUtils.logInfo(TAG,
					"doHttpRequest exception lookNetProblem url=%s exception=%s",
					url, e.toString());
			e.printStackTrace();
		}
		return mHttpRequestResult;
	}
}
