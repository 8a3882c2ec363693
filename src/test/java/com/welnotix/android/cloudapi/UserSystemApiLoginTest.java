package com.welnotix.android.cloudapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** Phone login through the app's request layer against the backend stand-in: SMS code, then login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserSystemApiLoginTest {

    private static final String MOBILE = "13800000001";
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStub.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendStub.stop();
    }

    @Test
    public void smsCodeThenLoginGivesAToken_wrongCodeIsRefused() {
        Cache.setProperties(backend.appProperties());
        UserSystemAPI.sendSmsCodeByType(SmsCodeType.LOGIN, "86", MOBILE, new HashMap<>()).execute();
        String code = backend.store().smsCode(MOBILE);
        assertNotNull(code);

        AccessTokenResult wrong = UserSystemAPI.mobileLogin(MOBILE, false, null, code + "9", null, "r1").execute();
        assertFalse(wrong != null && wrong.isSuccess());

        AccessTokenResult ok = UserSystemAPI.mobileLogin(MOBILE, false, null, code, null, "r2").execute();
        assertNotNull(ok);
        assertTrue(ok.isSuccess());
        assertTrue(ok.getAccessToken().startsWith("token-"));
        // the code is used up by a login
        AccessTokenResult again = UserSystemAPI.mobileLogin(MOBILE, false, null, code, null, "r3").execute();
        assertEquals(false, again != null && again.isSuccess());
    }
}
