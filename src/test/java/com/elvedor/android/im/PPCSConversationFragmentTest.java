/*
 * Drives the customer-service chat end to end under Robolectric. It resets the IM client, connects
 * user 1001 and sets a static exclusive-CS record naming group 900. It then opens the conversation
 * activity on that same group, types a text and taps send. Finally it reads the group's history
 * back to check the stored text, its extra and the cleared input. The static record is state
 * shared across tests, which is why tearDown resets it after each run.
 */
package com.elvedor.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.PPConversationActivity;
import com.elvedor.android.base.PPUserGroupData;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.ExclusiveCSInfo;
import com.welnotix.android.host.BackendSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** IM job (customer-service chat): the user's exclusive CS group opens the CS chat; a typed text goes to the group tagged for CS. */
@RunWith(RobolectricTestRunner.class)
public class PPCSConversationFragmentTest {

    @After
    public void tearDown() {
        // The record is a static field, so without this reset it would stay set for every later
        // test in the same process.
        PPUserGroupData.exclusiveCSInfo = null;
    }

    @Test
    public void textSentInTheCsGroupIsTaggedForCs() {
        Application app = ApplicationProvider.getApplicationContext();
        BackendSession.start();
        // Resetting before init and connect gives this test a fresh client, so the history read at
        // the end can hold only what this test sent.
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        RongIM.connect("1001", null);
        ExclusiveCSInfo info = new ExclusiveCSInfo();
        // The group id is the same group the intent opens as targetId "900", so the chat being
        // opened is the user's exclusive CS group.
        info.setGroupId(900L);
        info.setGroupLevel("VIP");
        PPUserGroupData.exclusiveCSInfo = info;

        Intent intent = new Intent(app, PPConversationActivity.class)
                .putExtra("ConversationType", "group").putExtra("targetId", "900");
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, intent).setup();
        // Idling the main looper runs the queued fragment transactions and posts, so the fragment
        // lookup below sees the fragment actually attached.
        shadowOf(Looper.getMainLooper()).idle();
        PPConversationActivity activity = chat.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PPCSConversationFragment);

        ((EditText) activity.findViewById(R.id.edit_conversation_pp)).setText("礼物送不出去");
        activity.findViewById(R.id.ivSend).performClick();
        // Lets the send work posted by the click finish before the history is queried.
        shadowOf(Looper.getMainLooper()).idle();

        final List<Message> history = new ArrayList<>();
        // Here -1 as the oldest message id asks for the newest messages, at most 10, and the
        // callback fills the list declared above.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "900", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override public void onSuccess(List<Message> messages) { history.addAll(messages); }
                });
        // A callback posted to the main looper only lands after this idle; reading history before
        // it could see an empty list.
        shadowOf(Looper.getMainLooper()).idle();
        TextMessage sent = null;
        // Keeps the last TextMessage found; if none was stored, sent stays null and the next line
        // fails with a NullPointerException instead of an assertion message.
        for (Message m : history) if (m.getContent() instanceof TextMessage) sent = (TextMessage) m.getContent();
        assertEquals("礼物送不出去", sent.getContent());
        // The private chat test expects only "mm-pick", so the added ",biz-css" is what marks a
        // text sent in the CS group.
        assertEquals("mm-pick,biz-css", sent.getExtra());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_conversation_pp)).getText().toString());
        // Destroys the activity so it does not stay open and keep reading messages in later tests.
        chat.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
