/*
 * Opens ImConversationListActivity with the Intent_imScreen extra set to full or half, after a
 * backend session, an IM reset, the app's own Rong init and a connect as 1001. A message sent
 * before opening must show in the full page, which also shows its title bar. With both modes open,
 * the half-page close notice must finish only the half page. Each step idles the main looper so IM
 * and view work runs.
 */
package com.welnotix.android.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message list page as ImProviderManager.startConversationList opens it (full or half screen). */
@RunWith(RobolectricTestRunner.class)
public class ImConversationListActivityTest {
    /**
     * The test application; setUp casts it to the app's own Application to run its IM init.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        BackendSession.start();
        // Resetting drops conversations from earlier tests, so the list holds only what this test
        // sends.
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        // Connects as 1001 with no callback; the idle below lets the connection complete.
        RongIM.connect("1001", null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extra picks the layout: ImConfigKt.SCREEN_FULL shows the title bar and SCREEN_HALF hides
     * it.
     */
    private ImConversationListActivity open(int imScreen) {
        Intent intent = new Intent(app, ImConversationListActivity.class).putExtra("Intent_imScreen", imScreen);
        ImConversationListActivity activity = Robolectric.buildActivity(ImConversationListActivity.class, intent).setup().get();
        // The conversation list loads asynchronously, so the looper is idled before the caller
        // reads the views.
        idle();
        return activity;
    }

    @Test
    public void fullPageListsTheConversationWithItsLastMessage() {
        RongIM.getInstance().sendMessage(Message.obtain("2002", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("see you at eight")), null, null, null);
        idle();

        ImConversationListActivity activity = open(ImConfigKt.SCREEN_FULL);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTitle).getVisibility());
        assertNotNull(ScreenText.find(activity.findViewById(R.id.container), "see you at eight"));
    }

    @Test
    public void onlyTheHalfPageClosesOnTheHalfPageIssue() {
        ImConversationListActivity full = open(ImConfigKt.SCREEN_FULL);
        ImConversationListActivity half = open(ImConfigKt.SCREEN_HALF);
        assertEquals(View.GONE, half.findViewById(R.id.layoutTitle).getVisibility());

        // The close notice goes through the shared DataChangeNotification, so both open pages hear
        // it.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_IM_PAGE_HALF);

        assertTrue(half.isFinishing());
        assertFalse(full.isFinishing());
    }
}
