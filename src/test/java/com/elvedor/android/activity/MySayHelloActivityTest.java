/*
 * Drives MySayHelloActivity's text greeting flow: open the editor, type a greeting, confirm, then
 * accept in the dialog. The test then waits until the reload shows the text with status 审核中 and
 * the button relabelled 编辑. The dialog is reached through ShadowDialog.getLatestDialog, so it must
 * be the most recently shown dialog.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** IM job (greeting templates): a text greeting confirmed in the dialog is posted and shows, under review, after the reload. */
@RunWith(RobolectricTestRunner.class)
public class MySayHelloActivityTest {

    @Test
    public void confirmedTextGreetingIsSavedAndShown() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        MySayHelloActivity screen = Robolectric.buildActivity(MySayHelloActivity.class).setup().get();
        // Idling the main looper runs posted startup work before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.tev_upload_text).performClick();
        ((EditText) screen.findViewById(R.id.edit_say_hello)).setText("你好呀，交个朋友");
        screen.findViewById(R.id.tev_confirm_text).performClick();
        // getLatestDialog returns the dialog shown last, which must be the one the confirm click
        // opened.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tev_confirm).performClick();

        TextView text = screen.findViewById(R.id.tev_text);
        // Saving and reloading happen asynchronously, so the test polls the shown text before
        // checking the status labels.
        BackendSession.waitFor(() -> "你好呀，交个朋友".contentEquals(text.getText()));
        assertEquals("你好呀，交个朋友", text.getText().toString());
        assertEquals("审核中", ((TextView) screen.findViewById(R.id.tev_text_in_use)).getText().toString());
        assertEquals("编辑", ((TextView) screen.findViewById(R.id.tev_upload_text)).getText().toString());
    }
}
