/*
 * Checks InviteCodeActivity once on its own and twice against a signed-in BackendSession. The
 * first test needs no backend: it only watches the submit button follow the text field. The other
 * two log a phone number in to get the user id, submit a code, wait for the screen to finish or
 * show its error, and then read the profile value stored under bind_share_code. Screens that reach
 * the backend are passed through the OpenedScreens rule.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The invite-code screen: titled 邀请码, its submit button is enabled only while a code is typed;
 * a code binds the user to its owner on the backend stand-in and the screen then shows it locked;
 * an unknown code is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {
    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    @Test
    public void submitIsEnabledOnlyWhileACodeIsTyped() {
        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        EditText code = screen.findViewById(R.id.tvEdit);

        assertEquals("邀请码", screen.getTitle().toString());
        // Any non-empty text enables submit, and clearing the field disables it again on the next
        // check.
        code.setText("AB12CD34");
        assertTrue(screen.findViewById(R.id.tvCheckBut).isEnabled());
        code.setText("");
        assertFalse(screen.findViewById(R.id.tvCheckBut).isEnabled());
    }

    @Test
    public void aCodeBindsToItsOwnerAndIsThenShownLocked() throws Exception {
        // Each backend test starts its own session and logs in a different number, so the bound
        // profile value belongs only to that user.
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900001611");
        // The code is read from the store for user 10001, so it is a code the backend accepts.
        String code = backend.store().inviteCodeOf(10001L);
        InviteCodeActivity screen = opened.started(Robolectric.buildActivity(InviteCodeActivity.class).setup());

        ((EditText) screen.findViewById(R.id.tvEdit)).setText(code);
        screen.findViewById(R.id.tvCheckBut).performClick();
        // The bind request answers asynchronously; the screen finishes only on success, so the
        // test waits for that.
        BackendSession.waitFor(screen::isFinishing);
        assertEquals("绑定成功", BackendSession.toastText());
        assertEquals(code, backend.store().profileValue(me, "bind_share_code"));

        // A second screen loads the bound code from the backend, fills the field with it and
        // disables both the field and submit.
        InviteCodeActivity again = opened.started(Robolectric.buildActivity(InviteCodeActivity.class).setup());
        EditText field = again.findViewById(R.id.tvEdit);
        // The field is filled only after the backend answers, so the test waits for the text
        // before checking the disabled state.
        BackendSession.waitFor(() -> code.equals(field.getText().toString()));
        assertEquals(code, field.getText().toString());
        assertFalse(field.isEnabled());
        assertFalse(again.findViewById(R.id.tvCheckBut).isEnabled());
    }

    @Test
    public void anUnknownCodeIsRefusedOnTheScreen() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900001612");
        InviteCodeActivity screen = opened.started(Robolectric.buildActivity(InviteCodeActivity.class).setup());

        ((EditText) screen.findViewById(R.id.tvEdit)).setText("ZZ000000");
        screen.findViewById(R.id.tvCheckBut).performClick();
        TextView error = screen.findViewById(R.id.tvError);
        BackendSession.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("邀请码无效，请确认邀请码是否正确", error.getText().toString());
        // On refusal the screen stays open and nothing is written to the profile.
        assertFalse(screen.isFinishing());
        assertNull(backend.store().profileValue(me, "bind_share_code"));
    }
}
