/*
 * Runs PPMessageFragment inside a bare AppCompatActivity under Robolectric, after sending a
 * message through the IM client so the fragment has a conversation to show. Each test starts a
 * backend session, resets the IM client, initialises it through the Application and connects as a
 * user id before sending, and only then attaches the fragment. Idling the main looper between
 * steps lets posted work finish first. The cupid test also logs in and sets a profile value,
 * selects the cupid tab, and polls until the pager has made its page and the list shows the
 * message. It then tears down the activity and restores the profile value.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.valmenix.yuanquan.R;
import com.welnotix.android.Application;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** MainActivity's message tab: chat, cupid and friends tabs, the chat page listing the user's conversations, the cupid page a companion's unanswered cupid chats. */
@RunWith(RobolectricTestRunner.class)
public class PPMessageFragmentTest {

    @Test
    public void chatTabListsTheConversations() {
        Application app = ApplicationProvider.getApplicationContext();
        // The IM client is reset and re-initialised after the backend starts, so this test
        // connects and sends on a fresh client.
        BackendSession.start();
        RongIMClient.getInstance().reset();
        app.initRongIm();
        // Connecting as 1001 before sending means the message to 2002 goes out in that user's
        // session as a private conversation; the callbacks are passed as null.
        RongIM.connect("1001", null);
        RongIM.getInstance().sendMessage(Message.obtain("2002", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("tomorrow works")), null, null, null);
        // Lets the send's posted work complete before the fragment reads the conversations.
        shadowOf(Looper.getMainLooper()).idle();

        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up right
        // after; the following idle gives the pager a pass to build its first page.
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPMessageFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.tab_message);
        // Tab titles are checked by position: 0 chat, 1 cupid, 2 friends; index 1 is the tab the
        // cupid test selects.
        assertEquals("聊天", tabs.getTabAt(0).getText().toString());
        assertEquals("丘比特", tabs.getTabAt(1).getText().toString());
        assertEquals("好友", tabs.getTabAt(2).getText().toString());
        // The text is searched within the pager, so this passes only if the chat page was built
        // without any tab being tapped.
        assertNotNull(ScreenText.find(main.findViewById(R.id.vp_message), "tomorrow works"));
    }

    /** The cupid page's view, once the pager has made it. */
    private static View cupidPage(PPMessageFragment tab) {
        // Searches the fragment's child fragments, since the pager adds pages lazily; returns null
        // until a CupidListFragment exists, and getView can still be null before its view is made.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof CupidListFragment) return page.getView();
        }
        return null;
    }

    /** A companion's cupid message not yet answered (tagged reply_to_cupid=false) is listed on the cupid tab. */
    @Test
    public void cupidTabListsTheUnansweredCupidChats() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        BackendStub backend = BackendSession.start();
        // User 10001 is the id connected to the IM client below; the finally block sets this value
        // back to 0.
        backend.store().setProfileValue(10001L, "pick_star", 1);
        // Stays null until the activity is built, so the finally block only tears down an activity
        // that was actually created.
        ActivityController<AppCompatActivity> host = null;
        try {
            BackendSession.login(backend, "13800000001");
            RongIMClient.getInstance().reset();
            app.initRongIm();
            RongIM.connect("10001", null);
            Message cupid = Message.obtain("10002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("一起看海吗"));
            // The expansion is wrapped in a HashMap, so the message receives a mutable map rather
            // than the immutable result of Map.of.
            cupid.setExpansion(new HashMap<>(Map.of("reply_to_cupid", "false")));
            RongIM.getInstance().sendMessage(cupid, null, null, null);
            shadowOf(Looper.getMainLooper()).idle();

            // The controller is kept, not just its activity, so the finally block can drive pause,
            // stop and destroy.
            host = Robolectric.buildActivity(AppCompatActivity.class).setup();
            AppCompatActivity main = host.get();
            PPMessageFragment tab = PPMessageFragment.newInstance();
            main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
            // the tab is drawn before the user taps it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ((TabLayout) main.findViewById(R.id.tab_message)).getTabAt(1).select();
            // the page slides in (frames) and loads its list after a short debounce
            for (int i = 0; i < 40 && (cupidPage(tab) == null || ScreenText.find(cupidPage(tab), "一起看海吗") == null); i++) {
                // At most 40 rounds, each advancing virtual time 100 ms and sleeping 25 ms of real
                // time (about 4 s virtual, 1 s real), so work on other threads can progress too;
                // the loop ends early once the page exists and shows the text, otherwise the
                // assertions below fail.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
            }

            // Item 1 confirms that selecting the tab moved the pager to the cupid page.
            assertEquals(1, ((ViewPager2) main.findViewById(R.id.vp_message)).getCurrentItem());
            RecyclerView cupidList = cupidPage(tab).findViewById(R.id.rc_conversation_list);
            // Exactly one row, for the single cupid message sent above.
            assertEquals(1, cupidList.getAdapter().getItemCount());
            assertNotNull(ScreenText.find(cupidList, "一起看海吗"));
        } finally {
            // an open list keeps observing the IM store; later tests must not find it
            if (host != null) host.pause().stop().destroy();
            // Runs even when an assertion fails, so the profile value changed above does not carry
            // into later tests.
            backend.store().setProfileValue(10001L, "pick_star", 0);
        }
    }
}
