/*
 * Tests that PPFamilyFragment's arguments survive a round trip and that it cleans up its observer.
 * The first test builds the fragment as the system would on restore, through FragmentFactory, and
 * gives it the original's arguments. The second destroys a full PPFamilyListActivity and checks
 * that the page is no longer among DataChangeNotification's observers.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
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

/** The family square's page: PPFamilyFragment is re-created by the system with its immersive setting, and a closed one stops listening. */
@RunWith(RobolectricTestRunner.class)
public class PPFamilyFragmentTest {

    @Test
    public void theSystemRecreatesTheFamilyPageWithItsImmersiveSetting() {
        PPFamilyFragment given = new PPFamilyFragment(false);
        // FragmentFactory creates the fragment by class name through its no-argument constructor,
        // so the immersive flag must survive in the arguments alone.
        Fragment restored = new FragmentFactory().instantiate(getClass().getClassLoader(), PPFamilyFragment.class.getName());
        restored.setArguments(given.getArguments());

        assertFalse(((PPFamilyFragment) restored).isImmersive());
    }

    @Test
    public void aClosedFamilyPageNoLongerHearsFamilyListRefreshes() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        ActivityController<PPFamilyListActivity> controller = Robolectric.buildActivity(PPFamilyListActivity.class).setup();
        // The page is the fragment the activity placed in its content container during setup.
        PPFamilyFragment page = (PPFamilyFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_container);

        BackendSession.settle(backend);
        // Pause, stop and destroy drive the fragment through its teardown callbacks, so any
        // observer registration it removes there is gone before the check.
        controller.pause().stop().destroy();
        assertFalse(DataChangeNotification.getInstance().isObserver(page));
    }
}
