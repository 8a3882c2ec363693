/*
 * Drives the private chat activity under Robolectric against a fresh IM client connected as user
 * 1001 before each test. Two readers give complementary views: history() returns what the IM
 * client stored, and shown() returns what the chat fragment's adapter holds. Comparing them tells
 * a sent message apart from one kept only locally or only displayed. typeAndSend() and sheet()
 * poll with BackendSession.waitFor for dialogs that appear asynchronously after a click. open()
 * stores its controller in the chat field so tearDown can destroy whatever the test opened.
 */
package com.elvedor.android.im;

import com.welnotix.android.host.ScreenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.PPConversationActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The 1-to-1 chat as PPConversationActivity opens it (ConversationType/targetId extras): a typed text
 * is sent only after the paid-chat check (the backend stand-in answers NEED_PAY between strangers)
 * is confirmed, then it is stored and shows in the message list; a text the backend's check filters
 * (contact details) is not sent but kept locally with a "not sent" tip card. A phrase added under
 * 话题 → 常用语 is listed until deleted (a blank one refused); a background chosen under 更多 → 背景设置 shows behind the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateConversationSendTest {
    /**
     * Application context reused by open() to build the chat intent.
     */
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

    /**
     * Controller of the last chat opened; it stays null when a test opens none, which tearDown
     * checks before destroying.
     */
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

    /**
     * Returns up to the 20 newest private messages with this target; the list is filled only by
     * the callback, so it stays empty if the callback has not fired by the idle below.
     */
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
        // Idling first applies any pending adapter updates before the data is read.
        idle();
        // Casts the content fragment to the private chat fragment; a different fragment there
        // makes this throw ClassCastException.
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

    /** A dialog the chat shows from its own fragment manager, by its tag, once shown. */
    private static View sheet(PPConversationActivity activity, String tag) throws Exception {
        // Dialogs are looked up in the fragment's child manager because the chat shows them from
        // its fragment, not from the activity's manager.
        PPPrivateConversationFragment chat = (PPPrivateConversationFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        BackendSession.waitFor(() -> chat.getChildFragmentManager().findFragmentByTag(tag) != null);
        // requireView throws IllegalStateException if the dialog fragment was added but its view
        // is not created yet.
        return ((DialogFragment) chat.getChildFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** Types and sends the text, then waits for the paid-chat question. */
    private Dialog typeAndSend(PPConversationActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.edit_conversation_pp)).setText(text);
        activity.findViewById(R.id.ivSend).performClick();
        // This waits only for some dialog to exist; callers then check that it is the paid-chat
        // question or tap its confirm button.
        BackendSession.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void typedTextIsSentAfterThePaidChatIsConfirmedAndShows() throws Exception {
        PPConversationActivity activity = open("6006");
        Dialog ask = typeAndSend(activity, "hello there");
        assertNotNull(ask);
        assertTrue(ScreenText.showsExactly(ask.getWindow().getDecorView(), "是否继续付费聊天"));
        // Before confirmation nothing is stored, so the send is held back by the question.
        assertEquals(0, history("6006").size());

        ask.findViewById(R.id.tev_confirm).performClick();
        // Each poll calls history(), which idles the looper, so the confirm's asynchronous send
        // gets to run between checks.
        BackendSession.waitFor(() -> history("6006").size() == 1);

        Message sent = history("6006").get(0);
        assertEquals("hello there", ((TextMessage) sent.getContent()).getContent());
        // A plain private text carries only this tag in its extra.
        assertEquals("mm-pick", ((TextMessage) sent.getContent()).getExtra());
        BackendSession.waitFor(() -> shown(activity).size() == 1);
        assertEquals("hello there", ((TextMessage) shown(activity).get(0).getMessage().getContent()).getContent());
    }

    @Test
    public void filteredTextStaysLocalWithAFailedTip() throws Exception {
        PPConversationActivity activity = open("5005");
        typeAndSend(activity, "加我微信聊").findViewById(R.id.tev_confirm).performClick();
        // Two stored messages are expected: the filtered text and the tip that reports it was not
        // sent.
        BackendSession.waitFor(() -> history("5005").size() == 2);

        List<Message> local = history("5005");
        assertEquals(2, local.size());
        BackendSession.waitFor(() -> shown(activity).size() == 2);
        // Index 1 is the tip, so the list shows the kept text first and the tip after it.
        assertEquals("消息未发送成功", ((PPTipMessage) shown(activity).get(1).getMessage().getContent()).getContent());
        TextMessage kept = null;
        for (Message m : local) if (m.getContent() instanceof TextMessage) kept = (TextMessage) m.getContent();
        // The kept text is marked "ERROR" in its extra; if no TextMessage were stored, kept stays
        // null and this throws.
        assertEquals("ERROR", kept.getExtra());
    }

    @Test
    public void aPhraseAddedIsListedUntilDeleted() throws Exception {
        BackendSession.login(BackendStub.start(), "13800000002");
        PPConversationActivity activity = open("10001");
        activity.findViewById(R.id.image_topics_more).performClick();
        View topics = sheet(activity, "conversationTopicsDialog");
        ScreenText.tap(topics.findViewById(R.id.text_common_language));
        ScreenText.tap(topics.findViewById(R.id.text_add_language));
        // Confirming with the content field still empty must be refused with a toast and add
        // nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tev_confirm).performClick(); // blank: refused
        BackendSession.waitFor(() -> "内容不能为空".equals(BackendSession.toastText()));
        assertEquals("内容不能为空", BackendSession.toastText());
        ScreenText.tap(topics.findViewById(R.id.text_add_language));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_content)).setText("下班后一起吃火锅吧");
        add.findViewById(R.id.tev_confirm).performClick();
        // The phrase list refreshes asynchronously after the add request, so the test polls for
        // the new row.
        BackendSession.waitFor(() -> ScreenText.find(topics, "下班后一起吃火锅吧") != null);
        assertNotNull(ScreenText.find(topics, "下班后一起吃火锅吧"));

        // Finds the row holding the phrase and taps that row's own delete icon, so only this
        // phrase is removed.
        ScreenText.tap(ScreenText.row(ScreenText.find(topics, "下班后一起吃火锅吧")).findViewById(R.id.image_delete));
        BackendSession.waitFor(() -> ScreenText.find(topics, "下班后一起吃火锅吧") == null);
        // The toast is read after the row disappears, since both follow the same delete answer.
        assertEquals("删除成功", BackendSession.toastText());
        assertNull(ScreenText.find(topics, "下班后一起吃火锅吧"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChosenBackgroundShowsBehindTheChat() throws Exception {
        BackendStub backend = BackendStub.start();
        BackendSession.login(backend, "13800000003");
        PPConversationActivity activity = open("10002");
        // Settling lets the chat's first requests answer before the menu is used.
        BackendSession.settle(backend);
        activity.findViewById(R.id.iv_conversation_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_bg_setting).performClick();
        View backgrounds = sheet(activity, "PrivateBgSetting");
        RecyclerView grid = backgrounds.findViewById(R.id.recycler_bg);
        BackendSession.waitFor(() -> ScreenText.find(grid, "天蓝") != null);
        ScreenText.row(ScreenText.find(grid, "天蓝")).performClick();
        backgrounds.findViewById(R.id.text_confirm).performClick();

        ImageView shown = activity.findViewById(R.id.image_content_bg);
        // The background loads asynchronously; the test waits until the image view holds a bitmap
        // drawable before casting.
        BackendSession.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Samples the centre pixel and compares it with the exact ARGB value expected for the
        // chosen background.
        assertEquals(0xFFBFE3F8, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
    }
}
