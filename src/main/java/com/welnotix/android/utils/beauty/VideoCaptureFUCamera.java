/*
 * Capture device of the FaceUnity beauty path: keeps the engine's client while capture runs and the
 * beauty intensity the user picks; its control listener stores the levels the beauty panel sets.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.faceunity.OnFUControlListener;

public class VideoCaptureFUCamera extends BaseCaptureDevice {
    private final Context context;
    /**
     * Held between allocateAndStart and stopAndDeAllocate, so frames that arrive before start or
     * after stop are dropped.
     */
    private Client client;
    private float intensity;
    private float blurLevel, colorLevel, redLevel, eyeEnlarge, cheekThinning;

    /**
     * Each callback only stores its level in a field; getControlListener returns this same
     * instance.
     */
    private final OnFUControlListener controlListener = new OnFUControlListener() {
        @Override
        public void onBlurLevelSelected(float level) { blurLevel = level; }
        @Override
        public void onColorLevelSelected(float level) { colorLevel = level; }
        @Override
        public void onRedLevelSelected(float level) { redLevel = level; }
        @Override
        public void onEyeEnlargeSelected(float level) { eyeEnlarge = level; }
        @Override
        public void onCheekThinningSelected(float level) { cheekThinning = level; }
    };

    public VideoCaptureFUCamera(Context context) {
        this.context = context;
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
    }

    @Override
    protected void stopAndDeAllocate() {
        // Destroys the client once and clears it, so a repeated stop and later frame callbacks do
        // nothing.
        if (client != null) client.destroy();
        client = null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Passes the SurfaceTexture's timestamp for each available frame, with zero for the other
        // three arguments.
        if (client != null) client.onTextureCaptured(0, 0, 0, surfaceTexture.getTimestamp());
    }

    public OnFUControlListener getControlListener() {
        return controlListener;
    }

    /**
     * Only stores the value.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

}
