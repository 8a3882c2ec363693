package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.valmenix.yuanquan.R;
import com.welnotix.android.Application;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's message tab: chat and friends tabs, the chat page listing the user's conversations. */
@RunWith(RobolectricTestRunner.class)
public class PPMessageFragmentTest {

    @Test
    public void chatTabListsTheConversations() {
        Application app = ApplicationProvider.getApplicationContext();
        BackendSession.start();
        RongIMClient.getInstance().reset();
        app.initRongIm();
        RongIM.connect("1001", null);
        RongIM.getInstance().sendMessage(Message.obtain("2002", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("tomorrow works")), null, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPMessageFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.tab_message);
        assertEquals("聊天", tabs.getTabAt(0).getText().toString());
        assertEquals("好友", tabs.getTabAt(1).getText().toString());
        assertNotNull(ScreenText.find(main.findViewById(R.id.vp_message), "tomorrow works"));
    }
}
