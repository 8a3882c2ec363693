/*
 * Builds MiddleActivity with a LinkedME LinkProperties extra and checks what it stores at once and
 * what it posts later. The control parameters qd, userId, PromoterID and PromoterUserID go to the
 * channel and sharer preferences and to two static fields on EntryActivity during create. An
 * observer on ISSUE_NOTIFY_HANDLE_LINKME_PARAM captures the handed-on value. That value is still
 * null right after create and holds the parameter map only once the main looper's clock has moved
 * forward by one second.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.microquation.linkedme.android.util.LinkProperties;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.storage.environment.Preferences;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The LinkedME landing as the link SDK starts it (extra lmLinkProperties): it keeps the channel,
 * sharer and promoter ids for the login and request headers, hands the parameters on a second
 * later and closes without a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest {

    @Test
    public void aLinkStoresChannelSharerAndPromoterThenHandsTheParamsOn() {
        // Each control parameter lands in a different place, and the channel set here is not the
        // one stored.
        LinkProperties link = new LinkProperties().setChannel("share")
                .addControlParameter("qd", "ch_77")
                .addControlParameter("userId", "5005")
                .addControlParameter("PromoterID", "p9")
                .addControlParameter("PromoterUserID", "u9");
        // The observer runs on the main looper, so a holder is needed to read its value from the
        // test.
        AtomicReference<Object> handed = new AtomicReference<>();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM,
                (key, value) -> handed.set(value));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MiddleActivity.class)
                .putExtra("lmLinkProperties", link);

        // Only create is run; the activity has already finished by the time create returns.
        MiddleActivity activity = Robolectric.buildActivity(MiddleActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals("ch_77", Preferences.getString("channel_id", ""));
        assertEquals("5005", Preferences.getString("SHARE_USER_ID", ""));
        // The promoter ids are kept in static fields on EntryActivity, not in preferences.
        assertEquals("p9", EntryActivity.PROMOTER_ID);
        assertEquals("u9", EntryActivity.PROMOTER_USER_ID);
        // Nothing is handed on during create, because the hand-off is posted with a delay.
        assertEquals(null, handed.get());
        // idleFor moves the looper's clock forward 1000 ms and runs the delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The handed value is a map of the control parameters, so qd is still "ch_77" there.
        assertEquals("ch_77", ((java.util.Map<?, ?>) handed.get()).get("qd"));
    }
}
