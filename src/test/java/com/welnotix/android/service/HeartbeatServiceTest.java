package com.welnotix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.welnotix.android.Application;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The heartbeat's code routing: a device ban that the request layer posts on BAN_DIALOG_S logs the
 * signed-in user out to the login screen (a new, cleared task) and shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest {

    @Test
    public void aDeviceBanLogsOutToTheLoginScreenWithTheServerMessage() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000003");
        assertTrue(UserUtils.isLoggedIn());
        HeartbeatService.getInstance();

        LiveEventBus.get("BAN_DIALOG_S", BaseResult.class)
                .post(new BaseResult(ResultCode.ERROR_CODE_BAN_DEVICE.getCode(), "当前设备已被封禁至明天"));
        shadowOf(Looper.getMainLooper()).idle();

        Application app = ApplicationProvider.getApplicationContext();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertFalse(UserUtils.isLoggedIn());
        assertEquals("当前设备已被封禁至明天", BackendSession.toastText());
    }
}
