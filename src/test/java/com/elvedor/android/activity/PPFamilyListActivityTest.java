package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Family square (job 12): PPFamilyListActivity lists the backend's families; joining one is stored. */
@RunWith(RobolectricTestRunner.class)
public class PPFamilyListActivityTest {

    @Test
    public void squareListsTheFamiliesAndJoiningOneIsStored() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000003");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPFamilyListActivity.Companion.launch(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        PPFamilyListActivity screen = Robolectric.buildActivity(PPFamilyListActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "星光家族") != null);
        TextView name = ScreenText.find(root, "星光家族");
        assertNotNull(name);
        assertEquals("家族广场", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        ScreenText.row(name).findViewById(R.id.mTvAddFamily).performClick();
        BackendSession.waitFor(() -> "加入成功！".equals(BackendSession.toastText()));
        assertEquals("30001", backend.store().familyOf(me));
        assertEquals("加入成功！", BackendSession.toastText());
    }
}
