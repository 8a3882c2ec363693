/*
 * Runs the customer-service entry end to end against the backend stub. signIn sets the stub's
 * service level for id 10002, resets the IM client, initialises IM again through the Application
 * and logs in, then waits until PPUserGroupData.exclusiveCSInfo is filled.
 * KeFuUtil.startGroupConversation then picks the screen, and each test reads the started intent
 * from the activity's shadow. exclusiveCSInfo is a static shared by every test, so it is cleared
 * before each sign-in and after each test, and the stub's level is set back to NORMAL.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.CSQuestionActivity;
import com.elvedor.android.activity.PPConversationActivity;
import com.elvedor.android.base.PPUserGroupData;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Customer service as a signed-in user reaches it (the mine page's help entry): the dedicated service
 * group the app loads on connecting to IM leads a VIP user into its group chat, anyone else into the
 * help centre, which lists the backend's questions.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceEntryTest {
    private BackendStub backend;

    @After
    public void tearDown() {
        PPUserGroupData.exclusiveCSInfo = null;
        // backend is null only when signIn never ran, so there is no stub level to restore.
        if (backend != null) backend.store().setServiceLevel(10002L, "NORMAL");
    }

    /** Signs in and connects to IM as the app does; the dedicated service group then loads. */
    private Activity signIn(boolean vip) throws Exception {
        backend = BackendSession.start();
        backend.store().setServiceLevel(10002L, vip ? "VIP" : "NORMAL");
        // Cleared before logging in, so the wait below passes on this sign-in's group and not on
        // one left over from an earlier test.
        PPUserGroupData.exclusiveCSInfo = null;
        // The IM client is reset before initRongIm, so connection state from an earlier test does
        // not carry into this one.
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
        BackendSession.login(backend, "13800000002");
        BackendSession.waitFor(() -> PPUserGroupData.exclusiveCSInfo != null);
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void helpOpensTheHelpCentreWithItsQuestions() throws Exception {
        Activity mine = signIn(false);
        KeFuUtil.startGroupConversation(mine, KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2021);

        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(CSQuestionActivity.class.getName(), started.getComponent().getClassName());
        CSQuestionActivity help = Robolectric.buildActivity(CSQuestionActivity.class, started).setup().get();
        View root = help.getWindow().getDecorView();
        // The help centre loads its questions after the screen is set up, so the test polls the
        // decor view until the question text shows.
        BackendSession.waitFor(() -> ScreenText.find(root, "如何修改昵称？") != null);
        assertNotNull(ScreenText.find(root, "如何修改昵称？"));
    }

    @Test
    public void aVipUsersHelpOpensTheirServiceGroupChat() throws Exception {
        Activity mine = signIn(true);
        KeFuUtil.startGroupConversation(mine, KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2021);

        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(PPConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("group", started.getStringExtra("ConversationType"));
        // targetId carries the group id as a string and must match the group that was loaded at
        // sign-in.
        assertEquals(String.valueOf(PPUserGroupData.exclusiveCSInfo.getGroupId()), started.getStringExtra("targetId"));
    }
}
