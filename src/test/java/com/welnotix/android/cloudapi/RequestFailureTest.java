/*
 * Runs real requests against a new BackendSession and checks what reaches the callback when the
 * backend refuses them, for both the builder-style Request API and a Retrofit service. run()
 * passes the request a RequestCallback that records whichever result comes and polls until one
 * arrives. The last test instead shows a resumed activity to ActivityManager and expects AppUtils
 * to raise a sign-in-again dialog on it for result code 1007.
 */
package com.welnotix.android.cloudapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvedor.android.repo.RetrofitRepo;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Data error path: failed requests reach the caller's onRequestFailure with the BaseResult code and message; a code the app acts on. */
@RunWith(RobolectricTestRunner.class)
public class RequestFailureTest {
    /**
     * Assigned at the start of each test from a newly started session.
     */
    private BackendStub backend;

    /** Calls back into failed[0] / ok[0] and waits for either. */
    private static <T extends BaseResult> BaseResult[] run(java.util.function.Consumer<RequestCallback<T>> request) throws Exception {
        // Slot 0 holds a failure result and slot 1 a success result, so the caller can tell which
        // callback ran by which slot is set.
        final BaseResult[] failed = new BaseResult[2];
        // A one-element array lets the anonymous callback set the flag the waiting lambda reads.
        final boolean[] done = new boolean[1];
        request.accept(new RequestCallback<T>() {
            @Override public void onRequestSuccess(T result) { failed[1] = result; done[0] = true; }
            @Override public void onRequestFailure(T result) { failed[0] = result; done[0] = true; }
        });
        BackendSession.waitFor(() -> done[0]);
        // Checked after waiting, so a request that never called back fails here rather than at the
        // slot checks.
        assertTrue(done[0]);
        return failed;
    }

    @Test
    public void builderRefusalReachesOnRequestFailureWithTheServersCodeAndMessage() throws Exception {
        backend = BackendSession.start();
        // The stub refuses this SMS code, so the failure slot carries CODE_SMS_WRONG and its
        // server message.
        BaseResult[] answer = run(cb -> UserSystemAPI.mobileLogin("13800000001", true, "000000x", null, null, null).execute(cb));
        assertNotNull(answer[0]);
        assertEquals(BackendStub.CODE_SMS_WRONG, answer[0].getCode());
        assertEquals("验证码错误", answer[0].getServerMsg());
    }

    @Test
    public void retrofitRefusalReachesOnRequestFailureWithTheServersCodeAndMessage() throws Exception {
        backend = BackendSession.start();
        BackendSession.login(backend, "13800000003"); // 88 lemons: a private photo costs 400
        // The Retrofit call is enqueued with the same callback type, so both request styles report
        // refusals through onRequestFailure.
        BaseResult[] answer = run(cb -> RetrofitRepo.getPpApiService().unlockPrivatePhoto("1").enqueue(cb));
        assertNotNull(answer[0]);
        assertEquals(BackendStub.CODE_FAIL, answer[0].getCode());
        assertEquals("柠檬余额不足", answer[0].getServerMsg());
    }

    @Test
    public void signedInElsewhereCodeAsksToSignInAgain() throws Exception {
        backend = BackendSession.start();
        // A plain AppCompatActivity is enough as the screen the dialog is shown on.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the dialog is shown once while it shows; one an earlier test left in this JVM is let go
        java.lang.reflect.Field shown = com.welnotix.android.framework.utils.UserUtils.class.getDeclaredField("loginFailedDialog");
        shown.setAccessible(true);
        shown.set(null, null);
        // the manager's lifecycle callbacks went to the Application of the JVM's first test
        ActivityManager.getInstance().onActivityResumed(screen);
        // true means AppUtils acts on code 1007 rather than leaving it to the caller.
        assertTrue(AppUtils.handleResultCode(ResultCode.ERROR_CODE_1007.getCode()));
        // Runs work queued on the main thread, so the dialog exists before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("在另一台设备登录了缘圈"));
    }
}
