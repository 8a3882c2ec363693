/*
 * Checks the privacy screen against Preferences and the cached user info after setUp logs a user
 * into a newly started BackendSession. The clipboard tests seed HAS_OPEN_CLIP_READ before building
 * the screen, so the checkbox starts from that value and a tap on its row writes the flipped value
 * back. The chat shield test clicks its row twice on one screen: first with the cached finance as
 * the login left it, then after raising the coin spend total in Cache.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.settings.ShieldPrivateChatActivity;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy screen with a logged-in user: the clipboard switch is stored; the chat shield
 * opens only from consumption level 20, below it a prompt tells why.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PrivacyActivityTest {
    @Before
    public void setUp() throws Exception {
        BackendSession.login(BackendSession.start(), "13900000911");
    }

    @Test
    public void theClipboardSwitchIsStored() {
        // Seeded true, so one tap on the row is expected to turn it off.
        Preferences.edit().putBoolean("HAS_OPEN_CLIP_READ", true).apply();
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The blacklist row is an included layout, so its title is looked up inside the row by
        // tvTitle.
        assertEquals("黑名单", ((TextView) screen.findViewById(R.id.blackList).findViewById(R.id.tvTitle)).getText().toString());

        screen.findViewById(R.id.rlClip).performClick();

        assertFalse(((CheckBox) screen.findViewById(R.id.checkClip)).isChecked());
        // The read defaults to true, so only a stored false makes this pass.
        assertFalse(Preferences.getBoolean("HAS_OPEN_CLIP_READ", true));
        assertEquals("读取剪切板已关闭", BackendSession.toastText());
    }

    @Test
    public void aClipboardSwitchTurnedOffShowsOffWhenTheScreenReopens() {
        // Stored false before the screen exists, as an earlier visit would leave it; creating the
        // screen must read it.
        Preferences.edit().putBoolean("HAS_OPEN_CLIP_READ", false).apply();
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        assertFalse(((CheckBox) screen.findViewById(R.id.checkClip)).isChecked());
    }

    @Test
    public void theChatShieldNeedsConsumptionLevelTwenty() {
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        screen.findViewById(R.id.rlPrivite).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.shield_private_chat_hint),
                ((TextView) prompt.findViewById(R.id.id_buying_prompt)).getText().toString());
        // Below the level the tap only shows the prompt and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // test-only: a user who has spent enough (level 20+)
        UserInfoResult info = Cache.getUserInfo();
        // A spend total of 2,000,000 coins reaches level 20 here; the info is written back to
        // Cache, and the same screen, not rebuilt, now opens the shield, so the level is read when
        // the row is clicked.
        info.getData().getFinance().setCoinSpendTotal(2_000_000L);
        Cache.setUserInfo(info);
        screen.findViewById(R.id.rlPrivite).performClick();
        assertEquals(ShieldPrivateChatActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
