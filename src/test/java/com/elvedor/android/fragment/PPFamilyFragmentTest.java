package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import com.elvedor.android.activity.PPFamilyListActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The family square's page: PPFamilyFragment as PPFamilyListActivity hosts it, without the status bar spacer. */
@RunWith(RobolectricTestRunner.class)
public class PPFamilyFragmentTest {

    @Test
    public void turningTheScreenKeepsTheFamilyPageWithoutTheSpacer() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        PPFamilyListActivity screen = Robolectric.buildActivity(PPFamilyListActivity.class).setup().recreate().get();

        assertEquals(View.GONE, screen.findViewById(R.id.mStatusBarSpace).getVisibility());
    }

    @Test
    public void aClosedFamilyPageNoLongerHearsFamilyListRefreshes() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        ActivityController<PPFamilyListActivity> controller = Robolectric.buildActivity(PPFamilyListActivity.class).setup();
        PPFamilyFragment page = (PPFamilyFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_container);

        controller.pause().stop().destroy();
        assertFalse(DataChangeNotification.getInstance().isObserver(page));
    }
}
