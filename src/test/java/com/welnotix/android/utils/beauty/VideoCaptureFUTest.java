// The FaceUnity capture factory: creating a device announces the FU module to its observers and
// gives the beauty panel a control listener; after destroy there is none.
package com.welnotix.android.utils.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCaptureFUTest {
    @Test
    public void createAnnouncesModuleAndOffersControlsUntilDestroyed() {
        List<IssueKey> heard = new ArrayList<>();
        OnDataChangeObserver observer = (issue, data) -> heard.add(issue);
        // Each issue key the observer hears is recorded, so the list's size after create is the
        // number of module-load announcements made.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_FU_MODULE_LOAD, observer);

        VideoCaptureFU factory = new VideoCaptureFU();
        factory.setContext(ApplicationProvider.getApplicationContext());
        // The factory has no control listener until it has created a device.
        assertNull(factory.getControlListener());

        // "0" is passed as the device id string; the factory must return the FaceUnity camera type
        // and announce once.
        ZegoVideoCaptureDevice device = factory.create("0");
        assertTrue(device instanceof VideoCaptureFUCamera);
        assertEquals(1, heard.size());
        assertNotNull(factory.getControlListener());

        // Destroying the device it made must clear the listener again.
        factory.destroy(device);
        assertNull(factory.getControlListener());
        // The notifier is a singleton that outlives this test, so the observer is removed here;
        // otherwise it would keep collecting keys in later tests of the same JVM.
        DataChangeNotification.getInstance().removeObserver(observer);
    }
}
