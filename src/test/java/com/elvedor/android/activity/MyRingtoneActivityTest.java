/*
 * Opens MyRingtoneActivity through PPUIManager.openRingtone twice on the same backend. The first
 * time follows registering a ringtone through the stub's /crbt/add endpoint and expects 已上传. The
 * second follows setting audit_in_crbt on the profile and expects 审核中. The open helper builds a
 * fresh screen each time, so each label reflects the backend state at that open.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.elvedor.android.manager.PPUIManager;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Video ringtone: MyRingtoneActivity shows whether the backend holds the user's ringtone or still reviews it. */
@RunWith(RobolectricTestRunner.class)
public class MyRingtoneActivityTest {

    private MyRingtoneActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper only needs the intent that openRingtone queues on the caller; the second
        // argument is passed as null.
        PPUIManager.INSTANCE.openRingtone(caller, null);
        return Robolectric.buildActivity(MyRingtoneActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheRingtoneInUseOrUnderReview() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        // the screen's upload registers the uploaded video as the ringtone (/crbt/add), live at once
        BackendSession.requestAs(backend, me, "/crbt/add?url=http://127.0.0.1/files/crbt.mp4&guide=false");
        // Each backend state gets its own screen and its own label reference, so the second wait
        // cannot pass on the first screen's text.
        TextView review = open().findViewById(R.id.mTVReview);
        BackendSession.waitFor(() -> "已上传".contentEquals(review.getText()));
        assertEquals("已上传", review.getText().toString());
        // Besides reading 已上传, the label must also be visible.
        assertEquals(View.VISIBLE, review.getVisibility());

        // A second URL under audit_in_crbt marks a pending ringtone while one is already
        // registered; the screen must then show 审核中.
        backend.store().setProfileValue(me, "audit_in_crbt", "http://127.0.0.1/files/crbt2.mp4");
        TextView reviewing = open().findViewById(R.id.mTVReview);
        BackendSession.waitFor(() -> "审核中".contentEquals(reviewing.getText()));
        assertEquals("审核中", reviewing.getText().toString());
    }
}
