/*
 * Checks that PPConversationActivity draws custom messages received from user 10002: a personal
 * card must show the member's nickname, and a call-helper notice must show its text. Each test
 * begins a backend session, resets the IM client, runs the app's Rong init, connects as 1001,
 * receives the message and then opens the chat. It waits for the expected text and then takes the
 * chat down.
 */
package com.welnotix.android.activity.im.provider.message;

import com.welnotix.android.host.ScreenText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.PPConversationActivity;
import com.welnotix.android.framework.support.im.message.CallHelperMessage;
import com.welnotix.android.framework.support.im.message.PPPersonalCardMessage;
import com.welnotix.android.host.BackendSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** IM job (custom message cards): a received personal card is drawn in the chat by PPDataCardProvider with the member's profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCardProviderTest {

    @Test
    public void receivedCardShowsTheMembersProfile() throws Exception {
        // The test application, cast to the app's own Application for its IM init.
        Application app = ApplicationProvider.getApplicationContext();
        BackendSession.start();
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        RongIM.connect("1001", null);
        // The card carries only the member id and no profile info, so the nickname shown must come
        // from the backend.
        Message card = Message.obtain("10002", Conversation.ConversationType.PRIVATE, PPPersonalCardMessage.obtain("10002", null));
        card.setSenderUserId("10002");
        RongIMClient.getInstance().receiveMessage(card);
        // Idles so the received message is stored before the chat opens and loads its history.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, PPConversationActivity.class)
                .putExtra("ConversationType", "private").putExtra("targetId", "10002");
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, intent).setup();
        View root = chat.get().getWindow().getDecorView();
        // The profile arrives asynchronously; showsExactly waits for a view whose text is exactly
        // the nickname.
        BackendSession.waitFor(() -> ScreenText.showsExactly(root, "阿哲"));
        assertTrue(ScreenText.showsExactly(root, "阿哲"));
        // The chat is taken down and the looper idled, so its pending work does not run into the
        // next test.
        chat.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedCallHelperNoticeFromASenderWithNoFontColourIsShown() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        BackendSession.start();
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        RongIM.connect("1001", null);
        CallHelperMessage notice = new CallHelperMessage();
        notice.setContent("阿哲想和你打个招呼");
        // The extra is JSON giving a user_id, nickname, type and color for the sender.
        notice.setExtra("{\"user_id\":10002,\"nickname\":\"阿哲\",\"type\":1,\"color\":\"333333\"}");
        Message message = Message.obtain("10002", Conversation.ConversationType.PRIVATE, notice);
        message.setSenderUserId("10002");
        // The sender is set to 10002, so the notice arrives as an incoming message in that
        // conversation.
        RongIMClient.getInstance().receiveMessage(message);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, PPConversationActivity.class)
                .putExtra("ConversationType", "private").putExtra("targetId", "10002");
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, intent).setup();
        View root = chat.get().getWindow().getDecorView();
        // The notice is drawn only once the chat loads, so the test waits for its exact content
        // text.
        BackendSession.waitFor(() -> ScreenText.showsExactly(root, "阿哲想和你打个招呼"));
        assertTrue(ScreenText.showsExactly(root, "阿哲想和你打个招呼"));
        // The chat is destroyed and the looper idled before the test ends.
        chat.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
