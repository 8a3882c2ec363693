/*
 * Drives FriendListActivity in Robolectric against the backend stub. Each test seeds follow
 * relations in the stub's store, starts the screen through a companion starter, then polls the
 * view tree until the expected names or tab labels appear. The open helper sends each start
 * through a throwaway caller activity, so the screen gets the exact intent its starter builds. The
 * listed helper limits name lookups to views that are really visible, which matters because a
 * pager keeps neighbouring pages laid out. followsTwoOneBack builds the follow graph shared by the
 * tab-count and invite tests.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Friends: FriendListActivity, as the H5 bridge opens it, lists on its first tab the users who
 * follow back; its tabs count the user's lists and a page shows every user it holds; the invite picker
 * lists the user's friends and a pick invites that user to the family and opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    @Test
    public void firstTabListsTheIntimateFriends() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        // Clearing first means only the follows added here count toward the lists, so 10003 is the
        // single mutual follow.
        backend.store().clearFollows(me);
        backend.store().follow(me, 10003L);
        backend.store().follow(10003L, me);
        // Position 0 selects the first tab, the one that lists users who follow back.
        FriendListActivity screen = open(FriendListActivity.Companion::startWithScreen, 100, 0);
        View root = screen.getWindow().getDecorView();

        // The list loads asynchronously, so the test polls until the name appears instead of
        // asserting right after setup.
        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        assertNotNull(ScreenText.find(root, "星星"));
    }

    /** A user follows two users, one of whom follows back. */
    private static BackendStub followsTwoOneBack() throws Exception {
        BackendStub backend = BackendSession.start();
        ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
        long me = BackendSession.login(backend, "13800000002");
        // Clearing all three users' follows leaves a known graph: this user follows 10001 and
        // 10003, and only 10003 follows back. That gives the expected counts of 1 intimate, 1
        // friend, 2 follows and 1 follower.
        backend.store().clearFollows(me);
        backend.store().clearFollows(10001L);
        backend.store().clearFollows(10003L);
        backend.store().follow(me, 10001L);
        backend.store().follow(me, 10003L);
        backend.store().follow(10003L, me);
        return backend;
    }

    /**
     * Starter has the parameter shape of startWithScreen, so a method reference fits; the invite
     * test adapts startWithInvite with a lambda that ignores screen and position.
     */
    private interface Starter {
        void start(Activity caller, int screen, int position);
    }

    private static FriendListActivity open(Starter starter, int screenCode, int position) {
        // setup() takes the caller through create, start and resume, so it can start another
        // activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(caller, screenCode, position);
        // getNextStartedActivity consumes the intent the starter recorded on the caller's shadow;
        // building FriendListActivity with it reproduces the extras a real start would deliver.
        return Robolectric.buildActivity(FriendListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The shown TextView holding this name that lies within the screen (on the page in view, with room for it), or null. */
    private static TextView listed(View root, String name) {
        // Depth-first search returns the first matching TextView in child order. A match must pass
        // isShown (it and all ancestors visible), have a visible global rect and have non-zero
        // height, so a name on an off-screen page or clipped away is skipped.
        Rect shown = new Rect();
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(name) && root.isShown()
                && root.getGlobalVisibleRect(shown) && shown.height() > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = listed(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String tab(Activity screen, int index) {
        TabLayout tabs = screen.findViewById(R.id.mTabFriends);
        // Each tab's label lives in its custom view's mTVTab, not in the tab's own text; a tab
        // without a custom view would throw NullPointerException here.
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.mTVTab)).getText().toString();
    }

    @Test
    public void tabsCountTheListsAndTheFollowsPageShowsBoth() throws Exception {
        followsTwoOneBack();
        // Position 2 opens the follows tab, whose page should list both followed users.
        FriendListActivity screen = open(FriendListActivity.Companion::startWithScreen, 100, 2);
        View root = screen.getWindow().getDecorView();

        // The wait covers the follows label and both names together, so the assertions after it do
        // not race the load.
        BackendSession.waitFor(() -> "关注 2".equals(tab(screen, 2)) && listed(root, "小鹿") != null && listed(root, "星星") != null);
        assertEquals("密友 1", tab(screen, 0));
        assertEquals("好友 1", tab(screen, 1));
        assertEquals("关注 2", tab(screen, 2));
        assertEquals("粉丝 1", tab(screen, 3));
        assertNotNull(listed(root, "小鹿"));
        assertNotNull(listed(root, "星星"));
    }

    @Test
    public void invitePickerListsTheFriendsAndAPickInvitesThem() throws Exception {
        BackendStub backend = followsTwoOneBack();
        FriendListActivity screen = open((caller, code, position) ->
                FriendListActivity.Companion.startWithInvite(caller, "family", null), 100, 0);
        View root = screen.getWindow().getDecorView();
        ((TabLayout) screen.findViewById(R.id.mTabFriends)).getTabAt(1).select();

        // After tab 1 is selected in picker mode, only the mutual follower is expected to be
        // listed.
        BackendSession.waitFor(() -> listed(root, "星星") != null);
        assertNotNull(listed(root, "星星"));
        // Taking the request count before the tap lets requestsSince isolate the requests the pick
        // triggers from those made while loading.
        int before = backend.store().requests().size();
        ScreenText.row(listed(root, "星星")).performClick();
        // peekNextStartedActivity only checks that a start is queued, leaving the intent for
        // getNextStartedActivity below.
        BackendSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertTrue(backend.store().requestsSince(before).contains("GET /family/invite"));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(PPConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target is the picked user's id, carried as a string.
        assertEquals("10003", chat.getStringExtra("targetId"));
    }
}
