package com.elvedor.android.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.lifecycle.Observer;
import androidx.test.core.app.ApplicationProvider;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/**
 * The screen receiver MainActivity registers: screen-off and unlock are told on the
 * ACTION_USER_PRESENT channel, screen-on is not; after unregistering nothing more is told.
 */
@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    /** The system's delivery to the receivers registered for the action (sendBroadcast needs Guava's failureaccess, not on the test class path). */
    private static void deliver(Context app, String action) {
        for (ShadowApplication.Wrapper w : shadowOf((android.app.Application) app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(action)) {
                w.broadcastReceiver.onReceive(app, new Intent(action));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffAndUnlockAreToldOnTheChannel() {
        Context app = ApplicationProvider.getApplicationContext();
        List<String> told = new ArrayList<>();
        Observer<String> observer = told::add;
        LiveEventBus.get("ACTION_USER_PRESENT", String.class).observeForever(observer);
        LockManager.Companion.getInstance().withContext(app).registerScreenReceiver();

        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            deliver(app, action);
        }
        LockManager.Companion.getInstance().unregisterScreenReceiver();
        deliver(app, Intent.ACTION_SCREEN_OFF);
        LiveEventBus.get("ACTION_USER_PRESENT", String.class).removeObserver(observer);

        assertEquals(List.of("ACTION_SCREEN_OFF", "ACTION_USER_PRESENT"), told);
    }
}
