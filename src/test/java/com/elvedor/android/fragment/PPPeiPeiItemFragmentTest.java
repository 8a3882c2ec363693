/*
 * Logs in, connects the IM client as the returned user id and hosts PPPeiPeiItemFragment for the
 * FIND type. Once the backend's user 阿哲 appears, it taps the action image on that user's row. It
 * then checks both the backend stub's greeting record for the pair and the first message in the
 * chat with user 10002.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.elvedor.android.bean.PPFRIENDTYPE;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The companion home's user list: PPPeiPeiItemFragment lists users; a greeting is sent to the backend and put in the chat. */
@RunWith(RobolectricTestRunner.class)
public class PPPeiPeiItemFragmentTest {

    @Test
    public void greetingAUserReachesTheBackendAndTheChat() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        RongIMClient.getInstance().reset();
        // Connects with the id from login, after a reset, so the greeting's chat message is sent
        // as that user.
        RongIM.connect(String.valueOf(me), null);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPPeiPeiItemFragment.Companion.newInstance(PPFRIENDTYPE.FIND)).commitNow();
        View root = home.getWindow().getDecorView();

        // The list loads asynchronously; waitFor polls until the name is on screen.
        BackendSession.waitFor(() -> ScreenText.find(root, "阿哲") != null);
        TextView user = ScreenText.find(root, "阿哲");
        assertNotNull(user);
        // ScreenText.row climbs from the name to its list row, so the tapped action image belongs
        // to that same user and not to another row.
        ScreenText.row(user).findViewById(R.id.img_anchor_action).performClick();

        // The greeting request completes asynchronously; 10002 is the id this test expects for 阿哲,
        // and the same id names the chat read below.
        BackendSession.waitFor(() -> backend.store().greeted(me, 10002L));
        assertTrue(backend.store().greeted(me, 10002L));
        List<Message> chat = BackendSession.chatWith("10002");
        // Only the first message is checked, and it is cast to TextMessage, so the greeting must
        // be the chat's first entry and a text message.
        assertEquals("你好呀，很高兴认识你", ((TextMessage) chat.get(0).getContent()).getContent());
    }
}
