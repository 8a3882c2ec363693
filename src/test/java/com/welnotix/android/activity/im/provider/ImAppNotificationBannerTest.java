/*
 * Checks the in-app banner from ImAppNotificationManager: with its listener registered, a received
 * text puts an AppNotificationView over the open screen, and none over the conversation list.
 * setUp hooks ActivityManager to this Application, begins a backend session and resets and
 * connects the IM client before registering. tearDown unregisters the listener. The banner is read
 * from a tag on the activity's decor view.
 */
package com.welnotix.android.activity.im.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.welnotix.android.activity.im.ImConversationListActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.widget.AppNotificationView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import com.welnotix.android.host.BackendSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app banner MainActivity registers: a text from another user shows over the open screen, not over the message screens. */
@RunWith(RobolectricTestRunner.class)
public class ImAppNotificationBannerTest {
    /**
     * The test application, cast to the app's own Application for its IM init.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // ActivityManager keeps the first test's Application; this test's activities reach it through this one.
        app.registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        // The backend session is begun before the IM init.
        BackendSession.start();
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        RongIM.connect("1001", null);
        // The listener registered here is the one that puts up banners; tearDown removes it so it
        // does not outlive this test.
        ImAppNotificationManager.registerListener();
        idle();
    }

    @After
    public void tearDown() {
        ImAppNotificationManager.unregisterListener();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers a private text from the given user as an incoming message, then idles so the banner
     * is drawn.
     */
    private static void receive(String from, String text) {
        Message message = Message.obtain(from, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        message.setSenderUserId(from);
        RongIMClient.getInstance().receiveMessage(message);
        idle();
    }

    /**
     * The banner is stored as a tag on the decor view under R.string.no_data; null means no banner
     * was attached.
     */
    private static AppNotificationView banner(Activity activity) {
        Object tag = activity.getWindow().getDecorView().getTag(R.string.no_data);
        return tag instanceof AppNotificationView ? (AppNotificationView) tag : null;
    }

    @Test
    public void textFromAnotherUserShowsABannerOverTheOpenScreen() {
        // A plain AppCompatActivity stands for any screen other than the message screens.
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        receive("2002", "are you free tonight?");

        AppNotificationView banner = banner(screen);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("2002", ((TextView) banner.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((TextView) banner.findViewById(R.id.tvContent)).getText().toString().contains("are you free tonight?"));
    }

    @Test
    public void noBannerOverTheMessageList() {
        // Over the conversation list, the same kind of message must leave no banner tag at all.
        Activity screen = Robolectric.buildActivity(ImConversationListActivity.class).setup().get();
        receive("2002", "hello?");

        assertNull(banner(screen));
    }
}
