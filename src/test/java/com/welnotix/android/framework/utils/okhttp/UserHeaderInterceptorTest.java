/*
 * Checks that UserHeaderInterceptor's x-sign header equals PPSignUtils' signature over the method,
 * the path with its query, an empty body, and the request's own x-timestamp and x-nonce. A second
 * interceptor captures the request as signed and answers with a canned 200, so no network is used.
 */
package com.welnotix.android.framework.utils.okhttp;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.PPSignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The interceptor adds the user's headers and signs the requests that need a signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserHeaderInterceptorTest {

    @Test
    public void signedRequestWithQueryIsSignedOverPathAndQuery() throws Exception {
        // The app context and MMKV are set up before any request goes through the interceptor.
        new BaseApplication(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        final AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new UserHeaderInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("http://localhost/api/v1/user/info?zone=8").build()).execute().close();

        Request r = sent.get();
        // Timestamp and nonce are read back from the sent headers, so the expected signature is
        // built from the same inputs; a GET has no body, hence the empty byte array.
        String expected = PPSignUtils.INSTANCE.sign("GET", "/api/v1/user/info?zone=8", new byte[0],
                Long.parseLong(r.header("x-timestamp")), r.header("x-nonce"), "");
        assertEquals(expected, r.header("x-sign"));
    }
}
