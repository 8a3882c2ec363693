package com.elvedor.android.im;

import com.welnotix.android.host.ScreenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.PPConversationActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;

import com.welnotix.android.framework.support.im.message.PPTipMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UiMessage;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The 1-to-1 chat as PPConversationActivity opens it (ConversationType/targetId extras): a typed text
 * is sent only after the paid-chat check (the backend stand-in answers NEED_PAY between strangers)
 * is confirmed, then it is stored and shows in the message list; a text the backend's check filters
 * (contact details) is not sent but kept locally with a "not sent" tip card.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateConversationSendTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        BackendSession.start();
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        RongIM.connect("1001", null);
        idle();
    }

    private ActivityController<PPConversationActivity> chat;

    @After
    public void tearDown() {
        // an open chat reads every message of its user; later tests must not find it open
        if (chat != null) chat.pause().stop().destroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Message> history(String targetId) {
        final List<Message> history = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override public void onSuccess(List<Message> messages) { history.addAll(messages); }
                });
        idle();
        return history;
    }

    /** The messages the chat's list holds. */
    private static List<UiMessage> shown(PPConversationActivity activity) {
        idle();
        return ((PPPrivateConversationFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getMAdapter().getData();
    }

    private PPConversationActivity open(String targetId) {
        Intent intent = new Intent(app, PPConversationActivity.class)
                .putExtra("ConversationType", "private").putExtra("targetId", targetId);
        chat = Robolectric.buildActivity(PPConversationActivity.class, intent).setup();
        idle();
        return chat.get();
    }

    /** Types and sends the text, then waits for the paid-chat question. */
    private Dialog typeAndSend(PPConversationActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.edit_conversation_pp)).setText(text);
        activity.findViewById(R.id.ivSend).performClick();
        BackendSession.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void typedTextIsSentAfterThePaidChatIsConfirmedAndShows() throws Exception {
        PPConversationActivity activity = open("6006");
        Dialog ask = typeAndSend(activity, "hello there");
        assertNotNull(ask);
        assertTrue(ScreenText.showsExactly(ask.getWindow().getDecorView(), "是否继续付费聊天"));
        assertEquals(0, history("6006").size());

        ask.findViewById(R.id.tev_confirm).performClick();
        BackendSession.waitFor(() -> history("6006").size() == 1);

        Message sent = history("6006").get(0);
        assertEquals("hello there", ((TextMessage) sent.getContent()).getContent());
        assertEquals("mm-pick", ((TextMessage) sent.getContent()).getExtra());
        BackendSession.waitFor(() -> shown(activity).size() == 1);
        assertEquals("hello there", ((TextMessage) shown(activity).get(0).getMessage().getContent()).getContent());
    }

    @Test
    public void filteredTextStaysLocalWithAFailedTip() throws Exception {
        PPConversationActivity activity = open("5005");
        typeAndSend(activity, "加我微信聊").findViewById(R.id.tev_confirm).performClick();
        BackendSession.waitFor(() -> history("5005").size() == 2);

        List<Message> local = history("5005");
        assertEquals(2, local.size());
        BackendSession.waitFor(() -> shown(activity).size() == 2);
        assertEquals("消息未发送成功", ((PPTipMessage) shown(activity).get(1).getMessage().getContent()).getContent());
        TextMessage kept = null;
        for (Message m : local) if (m.getContent() instanceof TextMessage) kept = (TextMessage) m.getContent();
        assertEquals("ERROR", kept.getExtra());
    }
}
