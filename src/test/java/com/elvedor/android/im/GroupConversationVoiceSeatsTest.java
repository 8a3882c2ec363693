package com.elvedor.android.im;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.PPConversationActivity;
import com.elvedor.android.manager.GroupVoiceChatManager;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The family group chat shows its open voice room's seats from the backend in the voice panel. */
@RunWith(RobolectricTestRunner.class)
public class GroupConversationVoiceSeatsTest {

    @Test
    public void theFamilyChatShowsTheOpenVoiceRoomsSeats() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000696");
        android.app.Application app = ApplicationProvider.getApplicationContext();
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        RongIM.connect(String.valueOf(me), null);
        GroupVoiceChatManager.Companion.getInstance().joinRoom(1, "696", false);
        waitFor(() -> VoiceChatRoom.Companion.getInstance().isJoined());

        Intent intent = new Intent(app, PPConversationActivity.class)
                .putExtra("ConversationType", "group").putExtra("targetId", "696");
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View guest = chat.get().findViewById(R.id.view_chat_guest_one);
        assertEquals("等待上座", ((TextView) guest.findViewById(R.id.text_nickname)).getText().toString());
        chat.pause().stop().destroy();
    }
}
