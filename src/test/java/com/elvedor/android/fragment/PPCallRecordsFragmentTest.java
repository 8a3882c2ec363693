/*
 * Opens PPCallRecordsFragment through openRecords against a fresh test backend for a logged-in
 * user, and reads rows by the other party's nickname. One test checks an answered call's duration
 * text. The other deletes a record through the long-press dialog, then opens the list anew to
 * check that the deletion held on the backend.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Call history: PPCallRecordsFragment lists the signed-in user's calls from the backend, an
 * answered one with its length; a record deleted from its long-press menu stays gone.
 */
@RunWith(RobolectricTestRunner.class)
public class PPCallRecordsFragmentTest {

    /**
     * Each call builds a new host activity, so a reopen loads the list from the backend again
     * instead of reusing the earlier fragment.
     */
    private static View openRecords() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPCallRecordsFragment.Companion.create()).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void listsTheCallsWithTheOtherParty() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        View root = openRecords();

        BackendSession.waitFor(() -> ScreenText.find(root, "阿哲") != null);
        assertNotNull(ScreenText.find(root, "阿哲"));
        // the answered call lasted 65 seconds
        TextView outcome = ScreenText.row(ScreenText.find(root, "阿哲")).findViewById(R.id.mTVCallDesc);
        // 65 seconds is shown as two-digit minutes and seconds: 1 minute and 5 seconds gives
        // "01:05".
        assertEquals("01:05", outcome.getText().toString());
    }

    @Test
    public void aRecordDeletedFromItsMenuIsGoneWhenTheListReopens() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002"); // 阿哲: his call with 小鹿 (her list keeps it)
        View root = openRecords();
        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);

        ScreenText.row(ScreenText.find(root, "小鹿")).performLongClick();
        // The delete entry sits in the dialog that the long-press opened, and getLatestDialog
        // returns that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTVDelete).performClick();
        // Waiting for the row to vanish ensures the delete has finished before the list is
        // reopened.
        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") == null);
        View reopened = openRecords();
        // "还没有通话记录" is the empty text; its presence shows the reopened list finished loading with
        // nothing in it.
        BackendSession.waitFor(() -> ScreenText.find(reopened, "还没有通话记录") != null);

        assertNull(ScreenText.find(reopened, "小鹿"));
    }
}
