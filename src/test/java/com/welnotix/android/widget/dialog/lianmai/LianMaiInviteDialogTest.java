/*
 * Builds a LianMaiInvite message by hand in setUp and opens a LianMaiInviteDialog on a fresh
 * activity. The checks read the dialog's view fields directly for text and visibility. The second
 * test switches to the FREE game without punishment and advances the main looper's clock to see
 * the dialog close itself.
 */
package com.welnotix.android.widget.dialog.lianmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.utils.DisplayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** A link-mic invitation shows who invites and the modes asked; accept hands it on, and it closes itself after 15 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.welnotix.android.Application.class)
public class LianMaiInviteDialogTest {

    private Activity activity;
    private Message.LianMaiInvite invite;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DisplayUtils is given the activity before any dialog is built from it.
        DisplayUtils.init(activity);
        // ButterKnife takes one click per main-looper pass and re-enables clicks by a post; a post
        // made in an earlier test of this JVM went with that test's looper
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The flag is a private static field, so reflection has to open it, and set takes null as
        // the target.
        enabled.setAccessible(true);
        // Forcing it back to true lets this test's accept click through, whatever state an earlier
        // test left it in.
        enabled.set(null, true);
        // A new invite is built before each test, so the second test's changes to game and
        // need_punish do not reach the first.
        invite = new Message.LianMaiInvite();
        invite.mData = new Message.LianMaiInvite.Data();
        invite.mData.lian_mai_id = "lm-1";
        // The user-id line is expected to be formatted from 4242.
        invite.mData.star_id = 4242;
        invite.mData.nick_name = "Star Bo";
        // With need_punish true the punishment row must be visible.
        invite.mData.need_punish = true;
        // With "TIMING_PK" the topic row must be hidden and the PK mode text must be the first PK
        // tip.
        invite.mData.game = "TIMING_PK";
    }

    @Test
    public void showsTheInviteAndHandsTheAcceptOn() {
        LianMaiInviteDialog dialog = new LianMaiInviteDialog(activity, invite);
        final Message.LianMaiInvite[] accepted = new Message.LianMaiInvite[1];
        dialog.setOnActionListener(msg -> accepted[0] = msg);
        dialog.show();

        assertEquals("Star Bo", dialog.mNickName.getText().toString());
        // The expected text comes from the same string resource with 4242 as a long, so only the
        // argument has to match.
        assertEquals(activity.getString(R.string.lianmai_userid, 4242L), dialog.mRemoteUserId.getText().toString());
        assertEquals(View.VISIBLE, dialog.mNeedPunish.getVisibility());
        assertEquals(View.GONE, dialog.mTopicMode.getVisibility());
        assertEquals(activity.getString(R.string.lianmai_pk_tips1), dialog.mPkMode.getText().toString());

        // The accept click must reach the listener at once, with the very message object the
        // dialog was built with.
        dialog.mBtnAccept.performClick();
        assertSame(invite, accepted[0]);
        dialog.dismiss();
    }

    @Test
    public void freeModeWithoutTimedPkAndClosesWhenTheCountdownEnds() {
        // FREE must show the freedom-mode text, and need_punish false must hide the punishment
        // row.
        invite.mData.game = "FREE";
        invite.mData.need_punish = false;
        LianMaiInviteDialog dialog = new LianMaiInviteDialog(activity, invite);
        dialog.show();
        assertEquals(activity.getString(R.string.lianmai_freedom_mode), dialog.mPkMode.getText().toString());
        assertEquals(View.GONE, dialog.mNeedPunish.getVisibility());

        // At 5 s the dialog is still showing.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(5));
        assertTrue(dialog.isShowing());
        // Another 11 s puts the clock at 16 s, past the countdown, so the dialog must have closed.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(11));
        assertFalse(dialog.isShowing());
    }
}
