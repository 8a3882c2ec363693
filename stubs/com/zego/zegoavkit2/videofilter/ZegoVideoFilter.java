// Stand-in for the Zego live SDK video filter base (not served): the engine hands a Client the filter writes its output to.
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {
    public static final int BUFFER_TYPE_MEM = 1;
    public static final int BUFFER_TYPE_ASYNC_PIXEL_BUFFER = 2;
    public static final int BUFFER_TYPE_SYNC_PIXEL_BUFFER = 4;
    public static final int BUFFER_TYPE_SURFACE_TEXTURE = 8;
    public static final int BUFFER_TYPE_HYBRID_MEM_GL_TEXTURE_2D = 16;
    public static final int BUFFER_TYPE_SYNC_GL_TEXTURE_2D = 32;

    /** Output side of a filter: takes the processed frames unchanged and counts them. */
    public static class Client {
        private SurfaceTexture surfaceTexture;
        private ByteBuffer buffer;
        public int frames;

        public int dequeueInputBuffer(int width, int height, int stride) {
            if (buffer == null || buffer.capacity() < stride * height) buffer = ByteBuffer.allocateDirect(Math.max(1, stride * height));
            return 0;
        }
        public ByteBuffer getInputBuffer(int index) { return buffer; }
        /**
         * This and onProcessCallback only count the frame, which goes no further, while the Zego
         * SDK's client hands frames on to its encoder.
         */
        public void queueInputBuffer(int index, int width, int height, int stride, long timestamp100n) { frames++; }
        public synchronized SurfaceTexture getSurfaceTexture() {
            if (surfaceTexture == null) surfaceTexture = new SurfaceTexture(0);
            return surfaceTexture;
        }
        public void onProcessCallback(int textureId, int width, int height, long timestamp100n) { frames++; }
        public synchronized void destroy() {
            if (surfaceTexture != null) surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    protected abstract void allocateAndStart(Client client);
    protected abstract void stopAndDeAllocate();
    protected int supportBufferType() { return BUFFER_TYPE_SURFACE_TEXTURE; }
    protected int dequeueInputBuffer(int width, int height, int stride) { return -1; }
    protected ByteBuffer getInputBuffer(int index) { return null; }
    protected void queueInputBuffer(int index, int width, int height, int stride, long timestamp100n) {}
    protected SurfaceTexture getSurfaceTexture() { return null; }
    protected void onProcessCallback(int textureId, int width, int height, long timestamp100n) {}
}
