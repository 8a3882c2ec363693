// The beauty camera: a frame the camera delivers after release is dropped without a crash, and
// release tears the EGL context down on the camera thread that renders with it.
package com.welnotix.android.utils.BeautyRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;

import androidx.test.core.app.ApplicationProvider;

import com.zego.zegoavkit2.screencapture.ve_gl.EglBase14;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs under the plain android.app.Application instead of the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautyCameraTest {
    @Test
    public void frameAfterReleaseIsDropped() {
        BeautyCamera camera = BeautyCamera.create(0, ApplicationProvider.getApplicationContext());
        camera.release();

        // Nothing is asserted: the test passes as long as a frame delivered after release throws
        // nothing.
        camera.onFrameAvailable(new SurfaceTexture(0));
    }

    @Test
    public void releaseTearsDownEglOnTheCameraThread() throws Exception {
        BeautyCamera camera = BeautyCamera.create(0, ApplicationProvider.getApplicationContext());
        camera.attachSurface(new SurfaceTexture(0));
        String[] releasedOn = new String[1];
        // Release finishes on another thread, so a latch and a one-slot array carry the result
        // back to the test thread.
        CountDownLatch released = new CountDownLatch(1);
        // The private eglBase field is swapped by reflection, after attachSurface, for an
        // EglBase14 whose release records the calling thread's name.
        Field egl = BeautyCamera.class.getDeclaredField("eglBase");
        egl.setAccessible(true);
        egl.set(camera, new EglBase14() {
            @Override public void release() {
                releasedOn[0] = Thread.currentThread().getName();
                released.countDown();
            }
        });

        camera.release();

        // The wait is bounded to 5 seconds, so a release that never happens fails the test instead
        // of hanging it.
        assertTrue(released.await(5, TimeUnit.SECONDS));
        // The recorded name must be "CameraThread", the thread the camera renders on.
        assertEquals("CameraThread", releasedOn[0]);
    }
}
