/*
 * Tests the message-tab pages, each hosted by host() in a bare activity that is recorded so
 * tearDown can destroy it. setUp starts a fresh test backend and resets the IM client before every
 * test, so messages received in one test are absent from the next. Each test logs in, seeds
 * follows or IM messages, opens a page, then polls the screen text until the asynchronous load has
 * rendered.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.bean.PPFRIENDTYPE;
import com.elvedor.android.repo.RetrofitRepo;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.stub.backend.BackendStub;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * IM jobs (message-tab pages): the friends page lists the user's follows, the cupid page its empty state, the chat page's
 * notify card, and its conversations with the most intimate user's pinned first once IM connects, each titled with
 * the peer's nickname once it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabPagesTest {
    /**
     * Recreated in setUp for every test; the follow-seeding tests write to its store directly.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendSession.start();
        // Resetting the IM client drops the messages and connection state that earlier tests
        // created through receiveFrom.
        RongIMClient.getInstance().reset();
    }

    /**
     * Every host built by host(), kept so tearDown can run each one through its lifecycle to
     * destruction.
     */
    private final List<ActivityController<AppCompatActivity>> hosts = new ArrayList<>();

    @After
    public void tearDown() {
        // open lists keep observing the IM store; later tests must not find them
        for (ActivityController<AppCompatActivity> host : hosts) host.pause().stop().destroy();
        // Runs whatever the destroy calls posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppCompatActivity host(Fragment page) {
        // setup() takes the activity to the resumed state, so the fragment is attached to a live,
        // visible screen.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        hosts.add(controller);
        AppCompatActivity screen = controller.get();
        screen.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        // Idling lets the fragment's posted work, such as its first load and view updates, run
        // before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void followsPageListsTheFollowedUser() throws Exception {
        BackendSession.login(backend, "13800000003");
        // A one-element array, because the anonymous callback can capture only effectively final
        // locals but still has to report success.
        final boolean[] followed = new boolean[1];
        // The follow goes through the app's own API client, so the page only has to read it back.
        RetrofitRepo.getPpApiService().follow("10001").enqueue(new RequestCallback<BaseResult>() {
            @Override public void onRequestSuccess(BaseResult result) { followed[0] = true; }
            @Override public void onRequestFailure(BaseResult result) { }
        });
        BackendSession.waitFor(() -> followed[0]);

        // Opens the friends page in its MESSAGE_ATTENTION mode with an empty second argument.
        AppCompatActivity screen = host(PPMessageFriendFragment.Companion.newInstance(PPFRIENDTYPE.MESSAGE_ATTENTION, ""));
        View root = screen.getWindow().getDecorView();
        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);
        assertNotNull(ScreenText.find(root, "小鹿"));
    }

    @Test
    public void cupidPageShowsItsEmptyStateToAnAudienceUser() throws Exception {
        BackendSession.login(backend, "13800000002");
        AppCompatActivity screen = host(new CupidListFragment());
        // Advances the main looper one second so delayed tasks posted by the page's load run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(ScreenText.find(screen.getWindow().getDecorView(), "当前没有收到丘比特"));
    }

    @Test
    public void closedNotifyCardStaysHiddenForTheDay() {
        // Resetting this preference to an empty string makes the card show on the first open,
        // whatever an earlier test stored.
        Preferences.edit().putString("PP_SHOW_NOTIFY_CARD", "").apply();
        AppCompatActivity screen = host(PPChatFragment.newInstance());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mCLNotify).getVisibility());
        // Closing the card writes the preference that the second open reads.
        screen.findViewById(R.id.mIVClose).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.mCLNotify).getVisibility());

        // A second, separate host checks that the hidden state comes from the stored preference
        // and not from the first fragment's views.
        AppCompatActivity again = host(PPChatFragment.newInstance());
        assertEquals(View.GONE, again.findViewById(R.id.mCLNotify).getVisibility());
    }

    /** A private message from this user, as IM delivers it. */
    private static void receiveFrom(String userId, String text) {
        // Both the conversation target and the sender are the peer, as for an incoming private
        // message.
        Message message = Message.obtain(userId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        message.setSenderUserId(userId);
        RongIMClient.getInstance().receiveMessage(message);
        // Idling lets the IM store's listeners process the new message before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMostIntimateUsersConversationIsPinnedFirstOnConnect() throws Exception {
        long me = BackendSession.login(backend, "13800000002");
        // Clearing and then following both ways makes 10001 the only mutual follow of this
        // account, the user whose conversation is expected to be pinned.
        backend.store().clearFollows(me);
        backend.store().follow(me, 10001L);
        backend.store().follow(10001L, me);
        try {
            ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
            RongIM.connect(String.valueOf(me), null);
            receiveFrom("10001", "周末去看海吗");
            // 10003's message arrives later, so by time alone it would sort above 10001's; the
            // assertion checks that the pin overrides that order.
            receiveFrom("10003", "在吗"); // newer, from a user he does not follow
            BackendSession.settle(backend);

            AppCompatActivity screen = host(PPChatFragment.newInstance());
            RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
            // Waiting for the newer row makes sure both rows are bound before their positions are
            // compared.
            BackendSession.waitFor(() -> ScreenText.find(list, "在吗") != null);
            View pinned = ScreenText.row(ScreenText.find(list, "周末去看海吗"));
            View newer = ScreenText.row(ScreenText.find(list, "在吗"));
            // Child index in the RecyclerView follows on-screen order, so a smaller index means
            // the pinned row sits above.
            assertTrue(list.indexOfChild(pinned) < list.indexOfChild(newer));
        } finally {
            // Runs even when an assertion fails, so the mutual follow does not carry over to other
            // tests of this account.
            backend.store().clearFollows(me);
        }
    }

    @Test
    public void aRowOfAUserNotSeenBeforeShowsTheNicknameOnceItArrives() throws Exception {
        long me = BackendSession.login(backend, "13800000002");
        ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
        RongIM.connect(String.valueOf(me), null);
        receiveFrom("10003", "在吗");

        AppCompatActivity screen = host(PPChatFragment.newInstance());
        RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the app fetches unseen users in a batch after 3 s
        // The row for 10003 is expected to show "星星" only after that batch fetch returns.
        BackendSession.waitFor(() -> ScreenText.find(list, "星星") != null);
        assertNotNull(ScreenText.find(list, "星星"));
    }
}
