// Stand-in for the Zego live SDK external capture device (not served): the engine side hands a Client that takes frames.
package com.zego.zegoavkit2;

import android.graphics.SurfaceTexture;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Frames a device hands its Client are only counted here, where the SDK's engine would take them
 * in to encode and publish, and setFillMode does nothing.
 */
public abstract class ZegoVideoCaptureDevice {
    public static final int PIXEL_BUFFER_TYPE_MEM = 1;
    public static final int PIXEL_BUFFER_TYPE_SURFACE_TEXTURE = 4;

    /** Receives captured frames; frames are counted and otherwise passed on unchanged. */
    public static class Client {
        private SurfaceTexture surfaceTexture;
        public int frames;

        public synchronized SurfaceTexture getSurfaceTexture() {
            if (surfaceTexture == null) surfaceTexture = new SurfaceTexture(0);
            return surfaceTexture;
        }
        public void onByteBufferFrameCaptured(ByteBuffer data, int size, Object format, long timestampNs, int timeScale) { frames++; }
        public void onTextureCaptured(int texture, int width, int height, double timestamp) { frames++; }
        public void setFillMode(int mode) {}
        public synchronized void destroy() {
            if (surfaceTexture != null) surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    protected abstract void allocateAndStart(Client client);
    protected abstract void stopAndDeAllocate();
    protected int startCapture() { return 0; }
    protected int stopCapture() { return 0; }
    protected int supportBufferType() { return PIXEL_BUFFER_TYPE_SURFACE_TEXTURE; }
    protected int setFrameRate(int framerate) { return 0; }
    protected int setResolution(int width, int height) { return 0; }
    protected int setFrontCam(int bFront) { return 0; }
    protected int setView(View view) { return 0; }
    protected int setViewMode(int nMode) { return 0; }
    protected int setViewRotation(int nRotation) { return 0; }
    protected int setCaptureRotation(int nRotation) { return 0; }
    protected int startPreview() { return 0; }
    protected int stopPreview() { return 0; }
    protected int enableTorch(boolean bEnable) { return 0; }
    protected int takeSnapshot() { return 0; }
    protected int setPowerlineFreq(int nFreq) { return 0; }
}
