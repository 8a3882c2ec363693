// The FaceUnity filter in the Zego filter chain: a frame the engine writes into a dequeued buffer
// reaches the engine's client unchanged, and nothing is taken before the filter is started.
package com.welnotix.android.utils.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FUVideoFilterTest {
    @Test
    public void queuedFramePassesToTheClientUnchanged() {
        VideoFilterFactory factory = new VideoFilterFactory(ApplicationProvider.getApplicationContext());
        FUVideoFilterGlTexture filter = (FUVideoFilterGlTexture) factory.create();
        assertEquals(-1, filter.dequeueInputBuffer(4, 2, 4));

        ZegoVideoFilter.Client client = new ZegoVideoFilter.Client();
        filter.allocateAndStart(client);
        int index = filter.dequeueInputBuffer(4, 2, 4);
        ByteBuffer frame = filter.getInputBuffer(index);
        frame.put(0, (byte) 7);
        filter.queueInputBuffer(index, 4, 2, 4, 100L);

        assertSame(frame, client.getInputBuffer(index));
        assertEquals(7, client.getInputBuffer(index).get(0));
        assertEquals(1, client.frames);
        filter.stopAndDeAllocate();
    }
}
