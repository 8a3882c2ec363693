/*
 * Feeds WeChat's pay entry activity a PayResp with a chosen error code, then checks the toast,
 * that the activity is finishing, and which issue keys reached observers. A single observer is
 * registered for the cancel, fail and close-recharge keys before each test and removed after it,
 * so heard holds only what that test's answer sent. Because each test asserts that the list equals
 * exactly one key, it also shows that the other two keys were not sent.
 */
package com.valmenix.yuanquan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.host.BackendSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's pay answer screen: a cancelled or failed payment is told to the user and to the pay
 * screens (their unpaid path), and the screen closes; it never reports the charge as done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXPayEntryActivityTest {
    private final List<IssueKey> heard = new ArrayList<>();
    /**
     * Records only the key; the value that comes with the notification is ignored.
     */
    private final OnDataChangeObserver listener = (key, value) -> heard.add(key);

    @Before
    public void setUp() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        PromptUtils.setContext(RuntimeEnvironment.getApplication());
        for (IssueKey key : new IssueKey[]{IssueKey.ISSUE_WECHAT_PAYCANCEL, IssueKey.ISSUE_WECHAT_PAYFAIL, IssueKey.ISSUE_CLOSE_RECHARGE}) {
            DataChangeNotification.getInstance().addObserver(key, listener);
        }
    }

    @After
    public void tearDown() {
        DataChangeNotification.getInstance().removeObserver(listener);
    }

    /** The answer WeChat hands the app's pay entry screen. */
    private WXPayEntryActivity answer(int errCode) {
        // Only create() is run; onResp is then called by hand with the answer instead of arriving
        // through the WeChat API.
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Confirms that a fresh PayResp reports the pay command type, so onResp receives a pay
        // answer shaped like WeChat's.
        assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, resp.getType());
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void cancelledPaymentIsToldAndTheScreenCloses() {
        WXPayEntryActivity activity = answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", BackendSession.toastText());
        assertTrue(activity.isFinishing());
        // ISSUE_CLOSE_RECHARGE is observed but does not appear: a cancel sends only the cancel
        // key.
        assertEquals(List.of(IssueKey.ISSUE_WECHAT_PAYCANCEL), heard);
    }

    @Test
    public void failedPaymentIsToldAsFailed() {
        WXPayEntryActivity activity = answer(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", BackendSession.toastText());
        assertTrue(activity.isFinishing());
        // A failure likewise sends only the fail key, neither the cancel key nor the
        // close-recharge key.
        assertEquals(List.of(IssueKey.ISSUE_WECHAT_PAYFAIL), heard);
    }
}
