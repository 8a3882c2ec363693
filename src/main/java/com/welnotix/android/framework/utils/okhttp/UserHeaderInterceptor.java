package com.welnotix.android.framework.utils.okhttp;

import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PPSignUtils;
import com.elvedor.android.base.SmAntiFraudImpl;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * describe: http 用户信息拦截器
 */

public class UserHeaderInterceptor implements Interceptor {

    // 调用计数，未被读取
    private int counter;

    @Override
    public Response intercept(Chain chain) throws IOException {
        counter += 51;
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.addHeader("platform", "Android");
        builder.addHeader("ACCESS-TOKEN", UserUtils.getAccessToken());
        builder.addHeader("channel", EnvironmentUtils.Config.getChannel());
        builder.addHeader("app-version", EnvironmentUtils.Config.getAppVersion());
        builder.addHeader("x-att-deviceid", SmAntiFraudImpl.fetchDeviceId());
        builder.addHeader("device_id", EnvironmentUtils.GeneralParameters.getDeviceId());
        builder.addHeader("device-id", EnvironmentUtils.GeneralParameters.getDeviceId());
        builder.addHeader("appid", KeyConfig.APP_KEY_AC);
        builder.addHeader("oaid", BaseApplication.getOaid());
        builder.addHeader("user_id", UserUtils.getUserId() + "");
        builder.addHeader("sm-orga-id", BaseApplication.getDeviceId());

        /* 添加签名信息 */
        String path = request.url().encodedPath();
        if (!PPSignUtils.INSTANCE.getExcludedPaths().contains(path)) {
            String queryParameter = request.url().query();
            RequestBody body = request.body();
            String method        = request.method();
            String payload       = null;
            if(body != null){
                Buffer bodyBuffer = new Buffer();
                body.writeTo(bodyBuffer);
                payload = bodyBuffer.readUtf8();
            }
            /* 随机数 */
            String nonce = UUID.randomUUID().toString();

            /* 时间戳需要补回相差的时间 */
            Long timestamp  = System.currentTimeMillis() - PPSignUtils.INSTANCE.getTimeOffset();
            StringBuilder builder1 = new StringBuilder();
            if (!TextUtils.isEmpty(queryParameter)) {
                HttpUrl url = request.url();
                int queryParameterSize = url.querySize();
                for (int i = 0;i<queryParameterSize; i++) {
                    String queryParameterName = url.queryParameterName(i);
                    String queryParameterValue = URLEncoder.encode(url.queryParameterValue(i), "UTF-8");//对value进行URL编码
                    builder1.append(queryParameterName).append("=").append(queryParameterValue);
                    if (i < queryParameterSize -1) {
                        builder1.append("&");
                    }
                }
                path = String.format("%s?%s", path,builder1);
            }
            String sign = PPSignUtils.INSTANCE.sign(method, path, PPSignUtils.INSTANCE.toBytes(payload), timestamp, nonce, "");
            builder.addHeader("x-nonce", nonce);
            builder.addHeader("x-timestamp", timestamp.toString());
            builder.addHeader("x-sign", sign);
        }

        // 分享回流用户ID
        String shareUserId = Preferences.getString("SHARE_USER_ID","");
        if (!TextUtils.isEmpty(shareUserId)) {
            builder.addHeader("pick-share-id", shareUserId);
        }

        Response response;
        try {
            response = chain.proceed(builder.build());
        } catch (Throwable throwable) {
            LogUtils.error("UserHeadInterceptor", Log.getStackTraceString(throwable));
            throw new IOException("SafeGuarded when requesting  " + request.url(), throwable);
        }

        return response;
    }
}
