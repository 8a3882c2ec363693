// The beauty camera: a frame the camera delivers after release is dropped without a crash.
package com.welnotix.android.utils.BeautyRecord;

import android.app.Application;
import android.graphics.SurfaceTexture;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautyCameraTest {
    @Test
    public void frameAfterReleaseIsDropped() {
        BeautyCamera camera = BeautyCamera.create(0, ApplicationProvider.getApplicationContext());
        camera.release();

        camera.onFrameAvailable(new SurfaceTexture(0));
    }
}
