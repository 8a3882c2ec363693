/*
 * A SurfaceView that drives the shared CameraInterface from its surface lifecycle. It registers
 * its holder as the preview target when constructed, opens the camera when the surface is created
 * and starts preview when the surface changes. It releases the camera when the surface is
 * destroyed.
 */
package com.welnotix.android.widget.group.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public CameraSurfaceView(Context context) {
        super(context);
        initSurface();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    private void initSurface() {
        SurfaceHolder surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are what camera preview surfaces need on old platform versions; newer
        // versions ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The holder is registered before its surface exists; preview only starts in
        // surfaceChanged, once the surface is valid.
        CameraInterface.getInstance().setSurfaceHolder(surfaceHolder);
    }

    public Camera.Size getPreviewSize() {
        return CameraInterface.getInstance().getPreviewSize2();
    }

    public void switchCamera() {
        CameraInterface.getInstance().switchCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        CameraInterface.getInstance().openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Can fire more than once; startPreview stops a running preview before starting again.
        CameraInterface.getInstance().startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        CameraInterface.getInstance().releaseCamera();
    }

    public void setPhotoOutput(String path, CameraPreView.OnPhotoTakeListener listener) {
        CameraInterface.getInstance().setPhotoOutput(path, listener);
    }

    public void startCamera() {
        // openCamera does nothing while a camera is held, so this call just restarts preview on
        // the current camera.
        CameraInterface.getInstance().openCamera();
        CameraInterface.getInstance().startPreview();
    }

    public void stopCamera() {
        CameraInterface.getInstance().releaseCamera();
    }
}
