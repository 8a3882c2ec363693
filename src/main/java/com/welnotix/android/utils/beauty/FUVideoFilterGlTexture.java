/*
 * FaceUnity beauty filter in the Zego filter chain: frames the engine queues are handed to the
 * engine's client unchanged; the control listener keeps the levels the beauty panel sets.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;

import com.faceunity.OnFUControlListener;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.ByteBuffer;

public class FUVideoFilterGlTexture extends ZegoVideoFilter {
    private final Context context;
    /**
     * Set from allocateAndStart until stopAndDeAllocate; while it is null, the buffer calls return
     * -1 or null, or do nothing.
     */
    private Client client;
    private float filterLevel;
    private String filterName;

    /**
     * Only stores the selected filter name and level; getControlListener hands out this same
     * instance.
     */
    private final OnFUControlListener controlListener = new OnFUControlListener() {
        @Override
        public void onFilterNameSelected(String name) { filterName = name; }
        @Override
        public void onFilterLevelSelected(float level) { filterLevel = level; }
    };

    public FUVideoFilterGlTexture(Context context) {
        this.context = context;
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
    }

    @Override
    protected void stopAndDeAllocate() {
        // Destroying the client and then clearing it means later buffer calls find no client and a
        // second stop does nothing.
        if (client != null) client.destroy();
        client = null;
    }

    @Override
    protected int supportBufferType() {
        // Frames come as memory buffers through dequeue, get and queue rather than as textures.
        return BUFFER_TYPE_MEM;
    }

    @Override
    protected int dequeueInputBuffer(int width, int height, int stride) {
        // The engine asks for a buffer index here, fills the buffer from getInputBuffer, then
        // queues it; each step goes straight to the client.
        return client == null ? -1 : client.dequeueInputBuffer(width, height, stride);
    }

    @Override
    protected ByteBuffer getInputBuffer(int index) {
        return client == null ? null : client.getInputBuffer(index);
    }

    @Override
    protected void queueInputBuffer(int index, int width, int height, int stride, long timestamp100n) {
        if (client != null) client.queueInputBuffer(index, width, height, stride, timestamp100n);
    }

    public OnFUControlListener getControlListener() {
        return controlListener;
    }
}
