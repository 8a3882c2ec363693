/*
 * Exercises the youth mode guide, password, entry and video screens with a logged-in user. youth()
 * rewrites the youth block of the cached user info before a screen is built, so each screen reads
 * status and password from Cache. setup() starts the password screen with an int action taken from
 * the Kotlin companion, and password entry is driven only by setText on psEditText. Each test then
 * checks texts, visibility, the Intent a screen starts or a value it stores.
 */
package com.welnotix.android.activity.youngthMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Youth mode jobs (14), com.welnotix screens, with a logged-in user: the guide shows the state and
 * starts the password screen with the matching action; the password screen takes a new password in
 * two matching entries and asks for the stored one before closing the mode; the entry screen lists
 * its videos and opens the player.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class YoungthModeScreensTest {

    /**
     * Every activity is built through opened.started(...), which returns the activity of the
     * set-up controller.
     */
    @org.junit.Rule
    public final com.welnotix.android.host.OpenedScreens opened = new com.welnotix.android.host.OpenedScreens();
    @Before
    public void setUp() throws Exception {
        BackendSession.login(BackendSession.start(), "13900000901");
    }

    /** The youth block the backend sends in the user's info. */
    private static void youth(int status, String password) {
        UserInfoResult info = Cache.getUserInfo();
        UserInfo.YoungthMode youth = new UserInfo.YoungthMode();
        youth.setStatus(status);
        youth.setPassword(password);
        // The block is set on the cached data and written back with setUserInfo, so later reads
        // through Cache return it.
        info.getData().setYouth(youth);
        Cache.setUserInfo(info);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts the password screen with the given action under the extra key action, the same key
     * the guide puts in the Intent it starts.
     */
    private YoungthSetupActivity setup(int action) {
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), YoungthSetupActivity.class)
                .putExtra("action", action);
        return opened.started(Robolectric.buildActivity(YoungthSetupActivity.class, intent).setup());
    }

    @Test
    public void guideShowsTheOpenStateAndStartsTheCloseAction() {
        // Status 1 makes the guide show the opened state and offer to close the mode.
        youth(1, "1234");
        YoungthModeGuideActivity guide = opened.started(Robolectric.buildActivity(YoungthModeGuideActivity.class).setup());
        assertEquals("青少年模式已开启", text(guide, R.id.tvYouthState));
        assertEquals("关闭青少年模式", text(guide, R.id.tvOpenYouth));

        // With the mode open, the lay_isee view starts the password screen with the close action.
        guide.findViewById(R.id.lay_isee).performClick();
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(YoungthSetupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(YoungthSetupActivity.Companion.getCODE_ACTION_CLOSE_YOUNGTH(), started.getIntExtra("action", -1));
    }

    @Test
    public void aNewPasswordIsAskedTwiceAndAMismatchIsTold() {
        youth(0, "");
        YoungthSetupActivity screen = setup(YoungthSetupActivity.Companion.getCODE_ACTION_OPEN_YOUNGTH());
        assertEquals("设置密码", text(screen, R.id.tvStepName));
        // No forget link while a new password is being set.
        assertEquals(View.GONE, screen.findViewById(R.id.tvForget).getVisibility());

        ((EditText) screen.findViewById(R.id.psEditText)).setText("1234");
        // The four digits complete the first entry: the step turns to confirmation and the field
        // is cleared for the second entry.
        assertEquals("确认密码", text(screen, R.id.tvStepName));
        assertEquals("", ((EditText) screen.findViewById(R.id.psEditText)).getText().toString());
        ((EditText) screen.findViewById(R.id.psEditText)).setText("4321");

        // A second entry that differs from the first shows the mismatch error and makes it
        // visible.
        assertEquals("两次输入内容不一致", text(screen, R.id.tvError));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void theStoredPasswordIsAskedForAndAWrongOneRefused() {
        youth(1, "2580");
        // The delay action also asks for the stored password before it acts.
        YoungthSetupActivity screen = setup(YoungthSetupActivity.Companion.getCODE_ACTION_DELAY_YOUNGTH());

        ((EditText) screen.findViewById(R.id.psEditText)).setText("0000");
        assertEquals("密码错误", text(screen, R.id.tvError));
        // A wrong password shows the error and also reveals the forget link.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvForget).getVisibility());

        ((EditText) screen.findViewById(R.id.psEditText)).setText("2580");
        // The right password closes the screen at once and stores a positive time stamp under
        // YOUNGTH_MODE_40_DELAY_TIME_STAMP; the read's default of 0 makes a missing key fail.
        assertTrue(screen.isFinishing());
        assertTrue(com.welnotix.android.framework.storage.environment.SecretFileUtil.getInstance()
                .getLong("YOUNGTH_MODE_40_DELAY_TIME_STAMP", 0) > 0);
    }

    @Test
    public void entryListsTheVideosAndOpensThePlayer() {
        youth(1, "2580");
        YoungthModeEntryActivity entry = opened.started(Robolectric.buildActivity(YoungthModeEntryActivity.class).setup());
        // The label joins the fixed prefix with the logged-in user's id.
        assertEquals("缘圈ID:" + UserUtils.getUserId(), text(entry, R.id.tvMemeId));
        RecyclerView videos = entry.findViewById(R.id.rvVideos);
        assertEquals(6, videos.getAdapter().getItemCount());

        // The RecyclerView has no child views until it is measured and laid out; a 720x1280 pass
        // creates the first row to click.
        videos.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 720, 1280);
        videos.getChildAt(0).performClick();
        Intent play = shadowOf(entry).getNextStartedActivity();
        assertEquals(YoungthModeVideoActivity.class.getName(), play.getComponent().getClassName());

        // The player is built from the very Intent the entry started, so its videoUrl extra must
        // come back from getVideoUrl().
        YoungthModeVideoActivity player = opened.started(Robolectric.buildActivity(YoungthModeVideoActivity.class, play).setup());
        assertEquals(play.getStringExtra("videoUrl"), player.getVideoUrl());
        // Runs the tasks still queued on the main looper, so work the player posted during setup
        // runs inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
