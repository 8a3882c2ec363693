/*
 * Base of the app's external capture devices: a Zego capture device that is also told of each
 * frame landing in its input SurfaceTexture.
 */
package com.welnotix.android.utils.beauty;

import android.graphics.SurfaceTexture;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public abstract class BaseCaptureDevice extends ZegoVideoCaptureDevice implements SurfaceTexture.OnFrameAvailableListener {
}
