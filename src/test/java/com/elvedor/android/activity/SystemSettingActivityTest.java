/*
 * Checks the notification row of SystemSettingActivity when the system reports notifications
 * disabled. The screen is opened through PPUIManager as the app opens it, its row control is
 * labelled as a quick setting, and tapping it starts the system's per-app notification settings
 * for this package.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;
import com.elvedor.android.manager.PPUIManager;
import com.valmenix.yuanquan.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Permission guides: SystemSettingActivity shows notifications off and its quick setting opens the app's notification settings. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    @Test
    public void notificationsOffOffersTheSystemSetting() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow NotificationManager is switched off before the screen opens, so the row is
        // built for the disabled state.
        shadowOf((NotificationManager) caller.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        PPUIManager.INSTANCE.openSystemSettings(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class, started).setup().get();

        TextView notify = screen.findViewById(R.id.mItemNotify).findViewById(R.id.mTVControl);
        assertEquals("快速设置", notify.getText().toString());
        notify.performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        // The started intent must carry this app's package, so the system page knows which app's
        // settings to show.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(screen.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
