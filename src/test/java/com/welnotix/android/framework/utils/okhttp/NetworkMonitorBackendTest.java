/*
 * Drives a sign-in, a profile edit and a failed sign-in against BackendStub. Requests go through
 * an OkHttp client built with NetworkInterceptor and NetworkListener, and each body is parsed with
 * the app's GsonConverterFactory. setUp starts a fresh stub and client before each test; call
 * sends a request synchronously and converts the body into the class it is asked for; post builds
 * a POST with a given media type. The first test also reads the shared data pool the monitor
 * fills, to check what it recorded for the update request.
 */
package com.welnotix.android.framework.utils.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.cloudapi.data.PersonInfoResult;
import com.welnotix.android.framework.utils.okhttp.data.NetworkFeedData;
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.framework.utils.retrofit.GsonConverterFactory;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.stub.backend.BackendStub;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.Converter;

/**
 * Requests to the backend stand-in through the app's OkHttp chain (network monitor interceptor and
 * event listener, as HttpRequest builds it) parsed by the app's Gson converter into result classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkMonitorBackendTest {
    /**
     * Content type for the JSON body of /user/update; FORM is used for the URL-encoded SMS and
     * login forms.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private BackendStub backend;
    private OkHttpClient client;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        EnvironmentUtils.Config.a(null, true);
        client = new OkHttpClient.Builder()
                .addInterceptor(new NetworkInterceptor())
                .eventListenerFactory(NetworkListener.factory())
                .build();
    }

    /**
     * Executes synchronously and converts inside try-with-resources, so the body is read before
     * the response is closed; a body that doesn't fit the class fails in the converter, and cast
     * rejects a result of another type.
     */
    private <T> T call(Request request, Class<T> type) throws Exception {
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(type, new Annotation[0], null);
        try (Response response = client.newCall(request).execute()) {
            return type.cast(converter.convert(response.body()));
        }
    }

    private Request post(String path, MediaType type, String body) {
        return new Request.Builder().url(backend.baseUrl() + path).post(RequestBody.create(type, body)).build();
    }

    @Test
    public void smsLoginThenProfileEditIsReturnedEditedAndRecordedByTheMonitor() throws Exception {
        call(post("/user/sms_code", FORM, "mobile=13900000077"), BaseResult.class);
        // The code the stub generated for this number, read from its store rather than from the
        // SMS response.
        String code = backend.store().smsCode("13900000077");
        BaseResult login = call(post("/user/mobile_login", FORM, "mobile=13900000077&sms_code=" + code), BaseResult.class);
        assertTrue(login.isSuccess());

        BaseResult update = call(post("/user/update", JSON, "{\"nickname\":\"新名字\",\"sex\":1}"), BaseResult.class);
        assertTrue(update.isSuccess());

        // Parsed as PersonInfoResult so that getData exposes the edited nickname and sex.
        PersonInfoResult profile = call(new Request.Builder().url(backend.baseUrl() + "/user/info").build(), PersonInfoResult.class);
        assertTrue(profile.isSuccess());
        assertEquals("新名字", profile.getData().getNickname());
        assertEquals(Integer.valueOf(1), profile.getData().getSex());

        NetworkFeedData recorded = null;
        // The pool holds the requests the monitor recorded; if several entries' URLs end in
        // /user/update, the one iterated last is kept.
        for (NetworkFeedData data : IDataPoolHandleImpl.getDataPool().values()) {
            if (data.getUrl().endsWith("/user/update")) {
                recorded = data;
            }
        }
        assertNotNull(recorded);
        assertEquals("POST", recorded.getMethod());
        assertTrue(recorded.getRequestBody().contains("新名字"));
        assertEquals(200, recorded.getStatusCode());
        // Checks the raw body text the monitor kept, not the parsed result.
        assertTrue(recorded.getResponseBody().contains("\"code\":1"));
    }

    @Test
    public void wrongSmsCodeIsAFailedResultWithTheServerCodeAndMessage() throws Exception {
        call(post("/user/sms_code", FORM, "mobile=13900000088"), BaseResult.class);
        // A code the stub never issued for this number; the answer still parses, with isSuccess
        // false.
        BaseResult login = call(post("/user/mobile_login", FORM, "mobile=13900000088&sms_code=wrong"), BaseResult.class);
        assertFalse(login.isSuccess());
        assertEquals(BackendStub.CODE_SMS_WRONG, login.getCode());
        assertEquals("验证码错误", login.getServerMsg());
    }
}
