/*
 * Starts NewUploadMoodActivity in photo mode through its static start method. It checks that the
 * title reads 拍个照片 and that confirming with no photo chosen shows the 请先选择照片上传 toast.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The companion's photo upload: NewUploadMoodActivity in photo mode hosts the upload page, which asks for a photo first. */
@RunWith(RobolectricTestRunner.class)
public class NewUploadMoodActivityTest {

    @Test
    public void photoModeAsksForAPhotoFirst() throws Exception {
        // Only a logged-in session is needed here, so the stub handle is not kept.
        BackendSession.login(BackendSession.start(), "13800000001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The mode string "upload_photo" selects the photo mode that the title check expects.
        NewUploadMoodActivity.start(caller, "upload_photo");
        NewUploadMoodActivity screen = Robolectric.buildActivity(NewUploadMoodActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("拍个照片", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());
        // The confirm button is looked up inside fl_container, the hosted upload page, and clicked
        // with no photo chosen.
        screen.findViewById(R.id.fl_container).findViewById(R.id.tev_confirm).performClick();
        assertEquals("请先选择照片上传", BackendSession.toastText());
    }
}
