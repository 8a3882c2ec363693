/*
 * Drives the private-photo unlock dialog against the stub backend as a user who has no lemons. The
 * test first sets up the app-wide pieces (BaseApplication, the prompt context, MMKV and Cache) and
 * signs in. It then shows the dialog for photo p1 and taps the get button. The failure listener
 * collects the codes it receives. The test waits until one arrives, then checks the toast, that
 * the dialog is still showing and that the button is enabled for another try.
 */
package com.elvedor.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.Photo;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-photo paywall: a user without the lemons it costs asks to unlock, the backend
 * refuses, the dialog says why, stays open for another try and tells the caller it failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivatePayTipDialogTest {

    @After
    public void signOut() {
        // Clearing the token and user info stops this test's signed-in session from carrying into
        // other tests that use the same cache.
        Cache.setAccessToken("");
        Cache.setUserInfo(null);
    }

    @Test
    public void unlockWithoutEnoughLemonsIsRefusedAndTheDialogStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApplication(app);
        PromptUtils.setContext(app);
        MMKV.initialize(app);
        Cache.init(app);
        BackendStub backend = com.welnotix.android.host.BackendSession.start();
        // a new user (no lemons) signed in by phone and SMS code
        com.welnotix.android.host.BackendSession.login(backend, "13900000733");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Photo photo = new Photo();
        photo.setId("p1");
        photo.setType(0);
        List<Integer> failures = new ArrayList<>();
        PrivatePayTipDialog dialog = new PrivatePayTipDialog(host, photo).setOnFailureListener(code -> {
            failures.add(code);
            // The listener has a Kotlin function type, so a Java lambda must return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        dialog.show();
        assertEquals("查看ta的私密图片", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());

        dialog.findViewById(R.id.text_get).performClick();
        // waitFor returns once the refusal has reached the failure listener. The count and the
        // toast are checked only after that.
        BackendSession.waitFor(() -> !failures.isEmpty());
        assertEquals(1, failures.size());
        assertEquals("柠檬余额不足", BackendSession.toastText());
        assertTrue(dialog.isShowing());
        // The button is still enabled after the refusal, so the user can try again without
        // reopening the dialog.
        assertTrue(dialog.findViewById(R.id.text_get).isEnabled());
    }
}
