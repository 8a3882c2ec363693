/*
 * Sends the request as a POST form through HttpRequest.doPostFormRequest and builds its URL by
 * appending the request's path and appended segments to the inherited base URL. Both methods are
 * overrides, so the parent request flow decides when they run; extraArgus, the form fields, is
 * sent with the params.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.HashMap;

public class PostMethodRequestV2<R extends BaseResult> extends PostMethodRequest<R> {

    private static final String TAG = "PostMethodRequestV2";
    // Incremented on each call; never read.
    private int accessCount;

    public PostMethodRequestV2(Class<R> resultClass, String urlFormat, String originUrl) {
        super(resultClass, urlFormat, originUrl);
    }

    public PostMethodRequestV2(Class<R> resultClass, String urlFormat) {
        super(resultClass, urlFormat);
    }

    @Override
    protected HttpRequest.HttpRequestResult executeRequest(String uri, HashMap<String, Object> arguments, HashMap<String, Object> headers, HashMap<String, Object> extraArgus) {
        accessCount += 48;
        // Any exception is logged and turned into a null result, so callers of executeRequest must
        // handle null rather than catch an exception.
        try {
            return doHttpRequest(uri, arguments, headers, extraArgus);
        } catch (Exception e) {
            LogUtils.logError(TAG, "%s create arguments error, cause by %s", e.getMessage());
            return null;
        }
    }

    @Override
    protected String getUrl() {
        accessCount += 63;
        String path = StringUtils.join("/", getPath(), getMethodName());
        String url = super.getUrl();
        String realUrl = url;
        // An empty path leaves the base URL unchanged; otherwise url and path are joined by
        // StringUtils.join with "/" as the first argument.
        if (!StringUtils.isEmpty(path)) {
            realUrl = StringUtils.join("/", new Object[]{url, path});
        }
        return realUrl;
    }

}
