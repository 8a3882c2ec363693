/*
 * Calls each core helper directly and checks its result. The notification test sends from a worker
 * thread and joins it, then idles the main looper so the delivery runs before the assertions.
 */
package com.welnotix.android.framework.control.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Rules of the core the screens rely on: change notifications, stored passwords, durations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreRulesTest {

    @Test
    public void notificationReachesObserverOnMainThreadUntilRemoved() {
        final List<Object> received = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        // Records each value and whether it arrived on the main looper.
        OnDataChangeObserver observer = (key, value) -> {
            received.add(value);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        };
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, observer);
        // Sending from another thread checks that delivery is moved to the main looper; join makes
        // sure the send has happened before the idle.
        Thread worker = new Thread(() ->
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, "ready"));
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Delivery runs on the main looper, so nothing is received until this idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("ready", received.get(0));
        assertTrue(onMain.get(0));

        DataChangeNotification.getInstance().removeObserver(observer);
        // Sent after removal, so the count must stay at 1 once the looper is idle.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, "again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void storedPasswordDecryptsToWhatWasEncrypted() {
        String stored = SecurityUtils.RC4.encrypt("pass1234");
        // The stored form must differ from the plain text.
        assertTrue(!"pass1234".equals(stored));
        assertEquals("pass1234", SecurityUtils.RC4.decrypt(stored));
        // text that is not a stored (hex) value gives nothing rather than garbage
        assertEquals("", SecurityUtils.RC4.decrypt("zz"));
    }

    @Test
    public void durationIsMinutesAndSeconds() {
        // 125 s is 2 min 5 s, so "02:05". 6000 s is 100 min, so "100:00": minutes are not folded
        // into hours.
        assertEquals("02:05", TimeUtils.formatDuration(125));
        assertEquals("100:00", TimeUtils.formatDuration(6000));
    }
}
