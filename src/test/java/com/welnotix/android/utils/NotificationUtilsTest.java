/*
 * Fills LiveCommonData with a room, then shows the notification and inspects it through the shadow
 * NotificationManager: title and text, the auto-cancel flag, and the intent saved inside its
 * content PendingIntent. Room 8801 and star 10002 must come back as the "room_id" and "star_id"
 * extras, along with is_from_notification set to true. cancelLiveNotification must then bring the
 * count from 1 to 0.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.host.BackendSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live-room notification: titled with the star's name, it opens the given screen with the
 * room's extras and goes away when tapped; cancelling removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void theLiveNotificationOpensTheRoomItNames() {
        BackendSession.init();
        Context app = ApplicationProvider.getApplicationContext();
        LiveCommonData.setRoomId(8801L);
        LiveCommonData.setStarId(10002L);
        LiveCommonData.setStarNickName("阿哲");
        LiveCommonData.setRoomCoverUrl("");

        NotificationUtils.showLiveNotification(app, EntryActivity.class);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Exactly one notification is expected, so a second posting would fail here.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("你关注的阿哲开播了", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快来看看吧", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent reads back the Intent that was wrapped in contentIntent, so its target
        // and extras can be checked without sending it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(EntryActivity.class.getName(), opens.getComponent().getClassName());
        // The defaults are 0, so a missing extra fails instead of passing.
        assertEquals(8801L, opens.getLongExtra("room_id", 0));
        assertEquals(10002L, opens.getLongExtra("star_id", 0));
        assertTrue(opens.getBooleanExtra("is_from_notification", false));

        NotificationUtils.cancelLiveNotification(app);
        assertEquals(0, shadowOf(manager).size());
    }
}
