/*
 * Opens PPFamilyListActivity through Companion.launch from a plain caller activity, waits until
 * ScreenText finds a family name on screen, and taps the mTvAddFamily button in that family's row.
 * Joining stores family 30001 for the user in the backend, shows 加入成功！ and starts
 * PPConversationActivity with IS_FIRST_JOIN, whose dialog carries the family's declaration. After
 * a logout and a second login with the same number, the same button's content description reads
 * 回家, and it opens the conversation with the family id as targetId.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Family square: PPFamilyListActivity lists the backend's families; joining one is stored and shows its declaration; a member goes home to theirs. */
@RunWith(RobolectricTestRunner.class)
public class PPFamilyListActivityTest {
    /**
     * openSquare and the conversation screen are passed through this rule's started method, which
     * returns the activity to the test.
     */
    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    /** The square lists the families; 加入 joins one, whose chat then opens with the family's declaration (一起唱歌). */
    @Test
    public void squareListsTheFamiliesAndJoiningOneIsStored() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.loginAtHome(backend, "13800000003");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPFamilyListActivity.Companion.launch(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        PPFamilyListActivity screen = Robolectric.buildActivity(PPFamilyListActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        // The list fills only after the backend answers, so the test waits for the name before it
        // looks up the row.
        BackendSession.waitFor(() -> ScreenText.find(root, "星光家族") != null);
        TextView name = ScreenText.find(root, "星光家族");
        assertNotNull(name);
        assertEquals("家族广场", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        // ScreenText.row walks up from the name to its list row, where the join button is found.
        ScreenText.row(name).findViewById(R.id.mTvAddFamily).performClick();
        BackendSession.waitFor(() -> "加入成功！".equals(BackendSession.toastText()));
        // The store keeps the family as the string id 30001, the same id the conversation intent
        // carries as targetId in the next test.
        assertEquals("30001", backend.store().familyOf(me));
        assertEquals("加入成功！", BackendSession.toastText());

        // The join both stores the family and starts the family chat, flagged as the first join.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertTrue(chat.getBooleanExtra("IS_FIRST_JOIN", false));
        opened.started(Robolectric.buildActivity(PPConversationActivity.class, chat).setup());
        // The declaration dialog appears asynchronously, so the wait checks both that a dialog
        // exists and that its window already shows the text.
        BackendSession.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一起唱歌") != null);
        assertNotNull(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我们的家族宣言"));
    }

    /** A member who signs out and in again finds 回家 on their own family (not 加入), and it enters the family's chat. */
    @Test
    public void aMemberSignedInAgainGoesHomeToTheirFamilysChat() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.loginAtHome(backend, "13900000525");
        PPFamilyListActivity square = openSquare();
        TextView name = ScreenText.find(square.getWindow().getDecorView(), "星光家族");
        ScreenText.row(name).findViewById(R.id.mTvAddFamily).performClick();
        BackendSession.waitFor(() -> "加入成功！".equals(BackendSession.toastText()));
        // Logging out drops the local session, so what the second login shows comes from the
        // backend alone.
        UserUtils.logout("test");

        BackendSession.loginAtHome(backend, "13900000525");
        square = openSquare();
        View home = ScreenText.row(ScreenText.find(square.getWindow().getDecorView(), "星光家族")).findViewById(R.id.mTvAddFamily);
        // The button's state is read from its content description rather than its text.
        assertEquals("回家", home.getContentDescription());
        home.performClick();
        Intent chat = shadowOf(square).getNextStartedActivity();
        assertEquals(PPConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("30001", chat.getStringExtra("targetId"));
    }

    /** The square as the app opens it, once its families are listed. */
    private PPFamilyListActivity openSquare() throws Exception {
        // A plain activity acts as caller so the intent that launch starts can be taken from its
        // queue.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPFamilyListActivity.Companion.launch(caller);
        PPFamilyListActivity screen = opened.started(Robolectric.buildActivity(PPFamilyListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup());
        // The helper returns only once a family name is on screen, so callers can look up rows at
        // once.
        BackendSession.waitFor(() -> ScreenText.find(screen.getWindow().getDecorView(), "星光家族") != null);
        return screen;
    }
}
