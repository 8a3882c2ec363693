/*
 * Drives the Rong IM client in-process to check the conversation list view model, the unread count
 * and the unread-conversation helper. setUp resets the client, connects as user 1001 and registers
 * UnReadMessageManager for incoming messages. Each send, receive or clear posts its work to the
 * main looper, so every step is followed by idle() before its results are read. The tests send
 * texts, receive replies with a sender set, and clear unread status, reading the counts at each
 * stage.
 */
package com.welnotix.android.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.welnotix.android.activity.im.provider.UnReadMessageManager;
import com.welnotix.android.activity.im.vm.PPConversationListViewModel;
import com.welnotix.android.framework.support.im.message.PPPersonalCardMessage;
import com.welnotix.android.cloudapi.data.PersonInfoData;
import com.elvedor.android.helper.UnreadConversationHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** IM job: a sent text shows in the conversation list; a reply counts as unread until read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationListUnreadTest {
    /**
     * The test application, used for the IM init and the view model.
     */
    private Application app;

    /**
     * Runs the tasks queued on the main looper, where the IM client's callbacks and LiveData
     * updates land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Resetting clears messages and conversations left by an earlier test in the same JVM.
        RongIMClient.getInstance().reset();
        RongIM.init(app, "test-key");
        // A one-element array lets the anonymous callback hand the connected id back to the test.
        final String[] connected = new String[1];
        RongIM.connect("1001", new RongIMClient.ConnectCallback() {
            @Override public void onSuccess(String userId) { connected[0] = userId; }
            @Override public void onError(RongIMClient.ConnectionErrorCode errorCode) { }
        });
        // The connect callback runs only once the looper idles, so the check must come after.
        idle();
        assertEquals("1001", connected[0]);
        // Without this listener, received messages would not reach the unread count LiveData
        // checked below.
        RongIM.addOnReceiveMessageListener(UnReadMessageManager.getInstance());
    }

    /**
     * Finds the list row whose conversation target matches, or null if there is none; the list
     * must already hold a value.
     */
    private BaseUiConversation row(PPConversationListViewModel vm, String targetId) {
        List<BaseUiConversation> rows = vm.getConversationListLiveData().getValue();
        assertNotNull(rows);
        for (BaseUiConversation r : rows) if (targetId.equals(r.mCore.getTargetId())) return r;
        return null;
    }

    @Test
    public void sentTextIsListedAndReplyIsUnreadUntilRead() {
        PPConversationListViewModel vm = new PPConversationListViewModel(app);
        // An active observer keeps the LiveData updating; with none, its value would not follow
        // later changes.
        vm.getConversationListLiveData().observeForever(list -> { });

        RongIM.getInstance().sendMessage(Message.obtain("2002", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("hello there")), null, null, null);
        idle();
        // The list is reloaded after the send, so it includes the new conversation.
        vm.getConversationList(false, false);
        idle();
        BaseUiConversation row = row(vm, "2002");
        assertNotNull(row);
        assertEquals("hello there", row.mConversationContent.toString());
        // Your own sent message is not unread, so the count starts at 0.
        assertEquals(0, row.mCore.getUnreadMessageCount());

        Message reply = Message.obtain("2002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi!"));
        // Setting the sender to the other user makes this an incoming message, which raises the
        // unread count.
        reply.setSenderUserId("2002");
        RongIMClient.getInstance().receiveMessage(reply);
        idle();
        row = row(vm, "2002");
        assertEquals("hi!", row.mConversationContent.toString());
        assertEquals(1, row.mCore.getUnreadMessageCount());
        // The app-wide unread count follows the one incoming message: 1.
        assertEquals(Integer.valueOf(1), UnReadMessageManager.getUnreadCountLiveData().getValue());

        // Clearing marks the conversation read, which drops both the row's count and the app-wide
        // count back to 0.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "2002", null);
        idle();
        assertEquals(0, row(vm, "2002").mCore.getUnreadMessageCount());
        assertEquals(Integer.valueOf(0), UnReadMessageManager.getUnreadCountLiveData().getValue());
    }

    @Test
    public void personalCardKeepsOwnerAndCachedInfoThroughItsEncoding() {
        PersonInfoData info = new PersonInfoData();
        info.setAge(25);
        // The card is built for user 3003 with a PersonInfoData whose age is set, which goes into
        // the card's extra.
        PPPersonalCardMessage card = PPPersonalCardMessage.obtain("3003", info);
        RongIM.getInstance().sendMessage(Message.obtain("3003", Conversation.ConversationType.PRIVATE, card), null, null, null);
        idle();
        final List<Message> history = new ArrayList<>();
        // History is read back from the client, so the checks see the stored and decoded copy, not
        // the object that was sent.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "3003", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override public void onSuccess(List<Message> messages) { history.addAll(messages); }
                });
        idle();
        assertEquals(1, history.size());
        Message stored = history.get(0);
        // The stored object name is the tag under which the card's type is encoded.
        assertEquals("MM:PersonalCard", stored.getObjectName());
        PPPersonalCardMessage decoded = (PPPersonalCardMessage) stored.getContent();
        assertEquals("3003", decoded.getContent());
        // Comparing extras shows that the cached profile info survived encoding and decoding
        // unchanged.
        assertEquals(card.getExtra(), decoded.getExtra());
        assertEquals(Message.SentStatus.SENT, stored.getSentStatus());
    }

    @Test
    public void unrepliedConversationIsARealUsersUnreadChat() {
        // A message from sender 23391 counts as received, yet the helper reports no unread
        // conversation for it.
        Message system = Message.obtain("23391", Conversation.ConversationType.PRIVATE, TextMessage.obtain("notice"));
        system.setSenderUserId("23391");
        RongIMClient.getInstance().receiveMessage(system);
        idle();
        // refresh posts its result, so the helper is read only after another idle.
        UnreadConversationHelper.INSTANCE.refresh();
        idle();
        assertNull(UnreadConversationHelper.INSTANCE.getUnreadConversation());

        // A message from an ordinary user is what the helper should report.
        Message fromUser = Message.obtain("4004", Conversation.ConversationType.PRIVATE, TextMessage.obtain("are you there?"));
        fromUser.setSenderUserId("4004");
        RongIMClient.getInstance().receiveMessage(fromUser);
        idle();
        UnreadConversationHelper.INSTANCE.refresh();
        idle();
        assertEquals("4004", UnreadConversationHelper.INSTANCE.getUnreadConversation().getTargetId());

        // Once read, the conversation no longer qualifies, and the helper goes back to null.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "4004", null);
        idle();
        UnreadConversationHelper.INSTANCE.refresh();
        idle();
        assertNull(UnreadConversationHelper.INSTANCE.getUnreadConversation());
    }
}
