// The surface-texture filter built by VideoFilterFactoryByByte: once the engine has set the output
// size, a frame reaches the factory's SenseTime manager at that size.
package com.welnotix.android.utils.beauty;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.sensetime.SenseTimeManagerForFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFilterByByteTest {
    @Test
    public void frameReachesTheSenseTimeManager() {
        // Holds the width and height the manager last received, written by the overriding
        // setFrameData.
        final int[] frameSize = new int[2];
        // An anonymous subclass replaces setFrameData without calling super, so it only records
        // the size a frame arrives at.
        SenseTimeManagerForFilter manager = new SenseTimeManagerForFilter(ApplicationProvider.getApplicationContext()) {
            @Override
            public void setFrameData(byte[] frameData, int frameWidth, int frameHeight) {
                frameSize[0] = frameWidth;
                frameSize[1] = frameHeight;
            }
        };
        VideoFilterSurfaceTextureByByte filter =
                (VideoFilterSurfaceTextureByByte) new VideoFilterFactoryByByte(manager).create();
        filter.allocateAndStart(new ZegoVideoFilter.Client());
        // Width 4, height 2 and stride 16 are passed here; the width and height are what the
        // manager should receive.
        filter.dequeueInputBuffer(4, 2, 16);

        // The frame-available callback is invoked directly with the filter's own surface texture,
        // as the system does when a frame lands on it.
        filter.onFrameAvailable(filter.getSurfaceTexture());

        // Width comes first, then height, matching the order stored above.
        assertArrayEquals(new int[]{4, 2}, frameSize);
        filter.stopAndDeAllocate();
    }
}
