package com.welnotix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.HostApplication;
import com.welnotix.android.receiver.HeartbeatReceiver;
import com.welnotix.android.stub.backend.BackendStub;
import io.rong.imkit.IMCenter;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start in its main process (HostApplication gives the process its package name): the
 * main-process set-up registers the heartbeat receiver, and agreeing to the privacy dialog runs the
 * delayed start (RongIM with the app as its context, then the async set-up that stores the channel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ApplicationMainProcessTest {
    /** Consent starts the crash reporter, whose handler (for the whole JVM) ends the JVM on a later test's uncaught exception. */
    @AfterClass
    public static void removeCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }


    @Test
    public void theMainProcessSetsUpAndConsentStartsTheDelayedInit() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals("com.valmenix.yuanquan", Application.getProcessName(app));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof HeartbeatReceiver
                        && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));

        BackendStub backend = BackendStub.start();
        Cache.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Cache.setProperties(backend.appProperties());
        Cache.setAccessToken("");
        Preferences.edit().remove("USER_AGREE_AGREEMENT").remove("channel_id").commit();
        Robolectric.buildActivity(EntryActivity.class, new Intent()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveButNew).performClick();

        assertSame(app, IMCenter.getInstance().getContext());
        // the async set-up runs on the app's pool (X5, SVGA, fonts, LinkedME ...) and stores the channel last
        for (int i = 0; i < 4 && Preferences.getString("channel_id", null) == null; i++) {
            BackendSession.waitFor(() -> Preferences.getString("channel_id", null) != null);
        }
        assertNotNull(Preferences.getString("channel_id", null));
    }
}
