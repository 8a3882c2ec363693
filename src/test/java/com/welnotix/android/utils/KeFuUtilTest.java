/*
 * Checks KeFuUtil.startGroupConversation by writing PPUserGroupData.exclusiveCSInfo directly
 * instead of loading it from the backend. csGroup sets a group id and level, and each test reads
 * the activity that the call started. setUp starts the backend stub, resets and initialises IM
 * again, connects as "1001" and idles the main looper so the connection settles before a
 * conversation is opened. The static is cleared after each test so one test's group never leaks
 * into the next.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.CSQuestionActivity;
import com.elvedor.android.activity.PPConversationActivity;
import com.elvedor.android.base.PPUserGroupData;
import com.welnotix.android.Application;
import com.welnotix.android.cloudapi.data.ExclusiveCSInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import com.welnotix.android.host.BackendSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer service: a VIP group opens its group chat (through the routes the app registers), other levels the help centre. */
@RunWith(RobolectricTestRunner.class)
public class KeFuUtilTest {
    private Activity screen;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        BackendSession.start();
        // Reset first so that IM state left by an earlier test does not carry into initRongIm.
        RongIMClient.getInstance().reset();
        app.initRongIm();
        RongIM.connect("1001", null);
        shadowOf(Looper.getMainLooper()).idle();
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PPUserGroupData.exclusiveCSInfo = null;
    }

    private static void csGroup(long groupId, String level) {
        ExclusiveCSInfo info = new ExclusiveCSInfo();
        info.setGroupId(groupId);
        info.setGroupLevel(level);
        PPUserGroupData.exclusiveCSInfo = info;
    }

    @Test
    public void vipGroupOpensTheGroupChat() {
        csGroup(900L, "VIP");
        // The same "setting" argument is passed in both tests, so only the group's level decides
        // which screen opens.
        KeFuUtil.startGroupConversation(screen, "setting");

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PPConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("group", started.getStringExtra("ConversationType"));
        // The group id 900 comes back as the string "900" in targetId.
        assertEquals("900", started.getStringExtra("targetId"));
    }

    @Test
    public void otherLevelsOpenTheHelpCentre() {
        // This level differs from "VIP" while the group id stays 900, so only the level sends the
        // user to the help centre.
        csGroup(900L, "LV1");
        KeFuUtil.startGroupConversation(screen, "setting");

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CSQuestionActivity.class.getName(), started.getComponent().getClassName());
    }
}
