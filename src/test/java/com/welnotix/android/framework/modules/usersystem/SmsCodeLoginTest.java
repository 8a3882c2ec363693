package com.welnotix.android.framework.modules.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.tencent.mmkv.MMKV;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone login and profile jobs of the user system module, against the backend stand-in: the
 * SMS code is asked for through UserSystemAPI, the LOGIN_SMS_CODE command logs in and stores the
 * access token and the signed-in user in the app's cache; REQUEST_USER_INFO brings a profile
 * edited on the server into that cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsCodeLoginTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        new BaseApplication(app);
        MMKV.initialize(app);
        Cache.init(app);
        backend = BackendStub.start();
        Cache.setProperties(backend.appProperties());
        Cache.setAccessToken("");
        Cache.setUserInfo(null);
    }

    /** Asks for the code, sends the login command as the SMS screen does (china, phone, code, promoter ids), waits for the user. */
    private long login(String phone) throws Exception {
        SmsCodeResult sent = UserSystemAPI.sendNewSmsCode(true, phone, SmsCodeType.LOGIN, null).execute();
        assertTrue(sent.isSuccess());
        String code = backend.store().smsCode(phone);
        CommandCenter.getInstance().send(new Command(CommandID.LOGIN_SMS_CODE, true, phone, code, null, null));
        BackendSession.waitFor(() -> Cache.getUserInfo().getData().getId() != 0);
        return Cache.getUserInfo().getData().getId();
    }

    @Test
    public void smsCodeLoginStoresTheTokenAndTheUser() throws Exception {
        long userId = login("13900000123");

        assertTrue(userId > 0);
        assertTrue(Cache.getAccessToken().startsWith("token-" + userId + "-"));
        assertEquals(Cache.getAccessToken(), Cache.getAccessTokenResult().getAccessToken());
    }

    @Test
    public void requestUserInfoBringsTheEditedProfileIntoTheCache() throws Exception {
        login("13900000456");
        assertEquals(0, Cache.getUserInfo().getData().getSex());

        Request edit = new Request.Builder().url(backend.baseUrl() + "/user/update")
                .header("ACCESS-TOKEN", Cache.getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"sex\":1}")).build();
        try (Response response = new OkHttpClient().newCall(edit).execute()) {
            assertTrue(response.isSuccessful());
        }
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_USER_INFO));
        BackendSession.waitFor(() -> Cache.getUserInfo().getData().getSex() == 1);

        assertEquals(1, Cache.getUserInfo().getData().getSex());
    }
}
