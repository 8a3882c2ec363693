/*
 * Logs a user in before each test, then drives ShieldPrivateChatActivity and WXQQManageActivity
 * directly. The shield test seeds the shield_private_chat_type preference, reads which drawable
 * resource each check icon was created from, and reads the preference again after each tap. The
 * card test opens the card screen six times from the same two-account list to show the displayed
 * account stays the same across opens, then reads the clipboard and the toast after the copy tap.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.ShieldPrivateChatType;
import com.welnotix.android.cloudapi.data.WXMaidInfo;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat shield and WeChat contact card, logged in: a shield option is stored alone and a
 * second tap clears it; the card keeps showing the WeChat account first picked and copies its id.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PrivacySettingsScreensTest {
    @Before
    public void setUp() throws Exception {
        BackendSession.login(BackendSession.start(), "13900000912");
    }

    @Test
    public void oneShieldOptionIsStoredAndASecondTapClearsIt() {
        // SHIELD_ALL is seeded so the screen opens with an option already chosen, which the next
        // tap has to replace.
        Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_ALL.getValue()).apply();
        ShieldPrivateChatActivity screen = Robolectric.buildActivity(ShieldPrivateChatActivity.class).setup().get();
        // getCreatedFromResId gives the resource id the drawable was loaded from, so checked and
        // unchecked icons are told apart by resource, not by pixels.
        assertEquals(R.drawable.icon_item_checked,
                org.robolectric.Shadows.shadowOf(((ImageView) screen.findViewById(R.id.shield_all_iv)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.shield_without_star_view).performClick();
        // The stored value is now the new option alone, and the icon of the option chosen before
        // is switched to unchecked.
        assertEquals(ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getValue(), Preferences.getInt("shield_private_chat_type", 0));
        assertEquals(R.drawable.icon_item_unchecked,
                org.robolectric.Shadows.shadowOf(((ImageView) screen.findViewById(R.id.shield_all_iv)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.shield_without_star_view).performClick();
        // The default here is -1, so a missing key would fail; reading 0 shows that the second tap
        // wrote 0.
        assertEquals(0, Preferences.getInt("shield_private_chat_type", -1));
    }

    /**
     * A bean with only an id and a name set, which is all the card shows and copies.
     */
    private static WXMaidInfo.WxUsersBean wx(String id, String name) {
        WXMaidInfo.WxUsersBean bean = new WXMaidInfo.WxUsersBean();
        bean.setWx_id(id);
        bean.setWx_name(name);
        return bean;
    }

    @Test
    public void theWeChatCardKeepsItsFirstPickAndCopiesItsId() {
        Context app = ApplicationProvider.getApplicationContext();
        List<WXMaidInfo.WxUsersBean> maids = new ArrayList<>();
        maids.add(wx("wx_a", "小管家A"));
        maids.add(wx("wx_b", "小管家B"));
        // Each launch gets its own ArrayList copy of the two accounts, so no screen shares the
        // list object with another launch.
        Intent intent = new Intent(app, WXQQManageActivity.class).putExtra(WXQQManageActivity.INTENT_KEY, new ArrayList<>(maids))
                .putExtra(WXQQManageActivity.INTENT_TITLE_KEY, "添加小管家");
        WXQQManageActivity first = Robolectric.buildActivity(WXQQManageActivity.class, intent).setup().get();
        String shown = ((TextView) first.findViewById(R.id.id_wx_number)).getText().toString();
        // Either account is accepted, because the test does not control which one is picked first.
        assertTrue(shown, shown.equals("微信号：wx_a") || shown.equals("微信号：wx_b"));

        // Five more opens with the same accounts; if the pick were made anew each time, one of
        // these could show the other account, so equal text on every open shows the first pick is
        // kept.
        for (int i = 0; i < 5; i++) {
            WXQQManageActivity again = Robolectric.buildActivity(WXQQManageActivity.class,
                    new Intent(intent).putExtra(WXQQManageActivity.INTENT_KEY, new ArrayList<>(maids))).setup().get();
            assertEquals(shown, ((TextView) again.findViewById(R.id.id_wx_number)).getText().toString());
        }

        first.findViewById(R.id.id_copy_wx_number).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the shown text after its label prefix; for example, "微信号：wx_a" gives
        // "wx_a".
        assertEquals(shown.substring("微信号：".length()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", BackendSession.toastText());
    }
}
