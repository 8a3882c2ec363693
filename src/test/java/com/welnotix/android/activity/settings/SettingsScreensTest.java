/*
 * Logs a user in and clears that user's youth-mode password before each test. SettingsActivity is
 * then checked for its youth-state text, for the screens two of its rows start, and for the
 * call-helper toggle's value on the backend profile. The notification tests seed Preferences, tap
 * switches on SettingsMessageNotifyActivity and read the stored booleans back, including after a
 * reopen.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;
import com.elvedor.android.activity.ChatSettingActivity;
import com.elvedor.android.activity.PPYoungthModeGuideActivity;
import com.elvedor.android.helper.PPYoungModelHelperKt;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.PreferenceUtils;
import com.welnotix.android.framework.utils.UserUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings jobs (11): the settings hub shows the youth-mode state and opens its guide and the chat
 * settings; the notification screen stores its switches.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SettingsScreensTest {
    @Before
    public void setUp() throws Exception {
        BackendSession.login(BackendSession.start(), "13900000811");
        // The key is PWD_KEY_PREFIX followed by the logged-in user id, so this reset touches only
        // the current user's youth-mode password.
        PreferenceUtils.getInstance().putString(PPYoungModelHelperKt.PWD_KEY_PREFIX + UserUtils.getUserId(), "");
    }

    @Test
    public void settingsShowsTheYouthStateAndOpensItsScreens() throws Exception {
        // The controller is kept so that the activity can be paused and resumed later in the same
        // test.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals("未开启", ((TextView) settings.findViewById(R.id.tvOpen)).getText().toString());

        settings.findViewById(R.id.layYoungth).performClick();
        // getNextStartedActivity removes the recorded intent, so the next assertion sees the chat
        // settings start and not the guide again.
        assertEquals(PPYoungthModeGuideActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rl_chat_setting).performClick();
        assertEquals(ChatSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // After the password is saved, a pause and resume cycle is run, and the text is asserted
        // only after the resume.
        PPYoungModelHelperKt.savePassword("1234");
        controller.pause().resume();
        assertEquals("已开始", ((TextView) settings.findViewById(R.id.tvOpen)).getText().toString());

        // 通话助手 (she is a woman): her profile keeps it for the next start
        settings.findViewById(R.id.image_call_helper).performClick();
        // The selected state is awaited rather than asserted at once, and only after that is the
        // profile value read.
        BackendSession.waitFor(() -> settings.findViewById(R.id.image_call_helper).isSelected());
        // The value is read by user id from the store of BackendStub.start(); this passes only if
        // that store holds what the app sent.
        assertEquals(true, BackendStub.start().store().profileValue(UserUtils.getUserId(), "chat_helper"));
    }

    @Test
    public void notificationSwitchesAreStored() {
        // Both switches are seeded true, so taps that turn them off show up as false.
        Preferences.edit().putBoolean("favorite_star_online_hint", true).putBoolean("HAS_OPEN_PRIVATE_PUSH", true).apply();
        SettingsMessageNotifyActivity screen = Robolectric.buildActivity(SettingsMessageNotifyActivity.class).setup().get();
        // A072b003 starts checked, reflecting the seeded true value.
        assertTrue(((CheckBox) screen.findViewById(R.id.A072b003)).isChecked());

        screen.findViewById(R.id.A072b001).performClick();
        screen.findViewById(R.id.layoutPrivatePush).performClick();

        // The default passed here is true, so only a stored false can pass; the same holds for the
        // next line.
        assertFalse(Preferences.getBoolean("favorite_star_online_hint", true));
        assertFalse(Preferences.getBoolean("HAS_OPEN_PRIVATE_PUSH", true));
        assertEquals(screen.getString(R.string.private_push_notify_off), com.welnotix.android.host.BackendSession.toastText());
    }

    @Test
    public void theNewMessageSwitchShowsItsStoredStateOnReopen() {
        Preferences.edit().putBoolean("new_message_system_notify", false).apply();
        SettingsMessageNotifyActivity screen = Robolectric.buildActivity(SettingsMessageNotifyActivity.class).setup().get();
        // new_message_system_notify was seeded false, so this tap is expected to store true.
        screen.findViewById(R.id.A072b002).performClick();
        assertTrue(Preferences.getBoolean("new_message_system_notify", false));

        SettingsMessageNotifyActivity reopened = Robolectric.buildActivity(SettingsMessageNotifyActivity.class).setup().get();
        // A fresh screen shows the stored true on A072b004, so the state comes from Preferences
        // and not from the first screen's views.
        assertTrue(((CheckBox) reopened.findViewById(R.id.A072b004)).isChecked());
    }
}
