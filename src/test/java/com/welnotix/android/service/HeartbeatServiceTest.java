package com.welnotix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valmenix.yuanquan.R;
import com.welnotix.android.Application;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.stub.backend.BackendStub;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The heartbeat's code routing: a device ban that the request layer posts on BAN_DIALOG_S logs the
 * signed-in user out to the login screen (a new, cleared task) and shows the server's message; the
 * heartbeat of a user the backend has banned (110) logs out and shows the ban over the screen in
 * front, and that of a user under risk control (114) shows the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest {

    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    /** A screen in front, as the app's lifecycle callback records it. */
    private FragmentActivity screenInFront() {
        FragmentActivity screen = screens.started(Robolectric.buildActivity(FragmentActivity.class).setup());
        ActivityManager.getInstance().onActivityResumed(screen);
        return screen;
    }

    /** Restarts the heartbeat as the screen-on receiver does and runs the main looper (a beat every ~6 s, a dialog half a second after its answer) until the dialog shows. */
    private static Fragment beatUntilShown(FragmentActivity screen, String dialog) throws InterruptedException {
        HeartbeatService.getInstance().stopHeartbeat();
        HeartbeatService.getInstance().startHeartbeat();
        for (int i = 0; i < 600 && screen.getSupportFragmentManager().findFragmentByTag(dialog) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return screen.getSupportFragmentManager().findFragmentByTag(dialog);
    }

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

    @Test
    public void aBannedUsersHeartbeatLogsOutAndShowsTheBan() throws Exception {
        BackendStub backend = BackendSession.start();
        backend.store().ban(BackendSession.login(backend, "13900002681"));
        FragmentActivity screen = screenInFront();

        Fragment ban = beatUntilShown(screen, "banDialog");
        assertFalse(UserUtils.isLoggedIn());
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals(EntryLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("经检测，您涉嫌诈骗违规，引导转账:向其他用户索要钱财。限制登录期间内，无法登录乐聊平台。",
                ((TextView) ban.requireView().findViewById(R.id.text_ban_content)).getText().toString());
        assertEquals("答题解禁\n剩余3次机会", ((TextView) ban.requireView().findViewById(R.id.tev_confirm)).getText().toString());
    }

    @Test
    public void aRiskLimitedUsersHeartbeatShowsTheLimit() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900002682");
        backend.store().riskLimit(me, true);
        FragmentActivity screen = screenInFront();

        Fragment limit = beatUntilShown(screen, "riskControlDialog");
        backend.store().riskLimit(me, false);
        assertEquals("功能被限制", ((TextView) limit.requireView().findViewById(R.id.textTitle)).getText().toString());
        assertEquals("您的账号存在异常行为，部分功能暂时受限",
                ((TextView) limit.requireView().findViewById(R.id.text_ban_content)).getText().toString());
        assertTrue(UserUtils.isLoggedIn());
    }
}
