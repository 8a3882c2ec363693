/*
 * Seeds one mutual and one one-way follow for the logged-in user, starts IntimateFriendsActivity
 * directly, and checks that only the mutual follower is listed. It then checks that tapping that
 * row starts a chat carrying the user's id. Names are found through ScreenText after polling with
 * BackendSession.waitFor, because the list loads asynchronously.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Intimate friends: IntimateFriendsActivity lists the users who follow back; a tap opens the chat with one. */
@RunWith(RobolectricTestRunner.class)
public class IntimateFriendsActivityTest {

    @Test
    public void listsMutualFollowsAndOpensTheirChat() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000003");
        // Clearing first leaves exactly the three follows added below, so 阿哲 can be missing only
        // because of the absent follow-back.
        backend.store().clearFollows(me);
        backend.store().follow(me, 10001L);
        backend.store().follow(10001L, me);
        backend.store().follow(me, 10002L); // 阿哲 does not follow back
        ((com.welnotix.android.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).initRongIm();
        IntimateFriendsActivity screen = Robolectric.buildActivity(IntimateFriendsActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);
        TextView friend = ScreenText.find(root, "小鹿");
        assertNotNull(friend);
        // This is checked after 小鹿 has appeared, so the list has loaded before 阿哲's absence is
        // asserted.
        assertNull(ScreenText.find(root, "阿哲"));

        ScreenText.row(friend).performClick();
        // There is no wait here: the row click is expected to start the chat synchronously.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chat);
        // The id travels as a string under RongIM's RouteUtils.TARGET_ID key.
        assertEquals("10001", chat.getStringExtra(io.rong.imkit.utils.RouteUtils.TARGET_ID));
    }
}
