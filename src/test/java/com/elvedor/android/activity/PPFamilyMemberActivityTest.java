package com.elvedor.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Family members (job 12): PPFamilyMemberActivity lists the members the backend holds for the family. */
@RunWith(RobolectricTestRunner.class)
public class PPFamilyMemberActivityTest {

    @Test
    public void listsTheFamilysMembers() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPFamilyMemberActivity.Companion.start(caller, "30001", false, false, false, false, true, "", null, 0);
        Intent started = shadowOf(caller).getNextStartedActivity();
        PPFamilyMemberActivity screen = Robolectric.buildActivity(PPFamilyMemberActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "阿哲") != null);
        assertNotNull(ScreenText.find(root, "阿哲"));
    }
}
