package com.elvedor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.activity.EntryActivity;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on a push notification, delivered as the push SDK's broadcast to the receiver the manifest
 * registers for it, opens
 * the launcher EntryActivity in a new task with the push's page and url as from and data.
 */
@RunWith(RobolectricTestRunner.class)
public class SealNotificationReceiverTest {

    @Test
    public void aClickedPushOpensEntryActivityWithItsPageAndUrl() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PushNotificationMessage message = new PushNotificationMessage();
        message.setPushTitle("新消息");
        message.setPushData("{\"page\":\"imPage\",\"url\":\"10086\"}");

        Intent click = new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED)
                .setPackage(app.getPackageName()).putExtra("message", message);
        ResolveInfo registered = app.getPackageManager().queryBroadcastReceivers(click, 0).get(0);
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(registered.activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, click);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("imPage", started.getStringExtra("from"));
        assertEquals("10086", started.getStringExtra("data"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
