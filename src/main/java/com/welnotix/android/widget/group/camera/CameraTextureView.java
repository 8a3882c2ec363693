/*
 * The TextureView counterpart of CameraSurfaceView. When its texture becomes available it opens
 * the shared camera, hands the texture to CameraInterface and starts preview. When the texture is
 * destroyed it releases the camera.
 */
package com.welnotix.android.widget.group.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public CameraTextureView(Context context) {
        super(context);
        initSurfaceTextureListener();
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurfaceTextureListener();
    }

    private void initSurfaceTextureListener() {
        setSurfaceTextureListener(this);
    }

    public Camera.Size getPreviewSize() {
        return CameraInterface.getInstance().getPreviewSize2();
    }

    public void switchCamera() {
        CameraInterface.getInstance().switchCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        CameraInterface.getInstance().openCamera();
        // The texture must be set before startPreview, which reads it; it is used only when
        // supportsGlPreview() is true, and otherwise the registered holder is used.
        CameraInterface.getInstance().setSurfaceTexture(surfaceTexture);
        CameraInterface.getInstance().startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        CameraInterface.getInstance().releaseCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself once the camera
        // has let go of it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void setPhotoOutput(String path, CameraPreView.OnPhotoTakeListener listener) {
        CameraInterface.getInstance().setPhotoOutput(path, listener);
    }

    public void startCamera() {
        // Opening does nothing when a camera is already held; preview then restarts on the stored
        // target.
        CameraInterface.getInstance().openCamera();
        CameraInterface.getInstance().startPreview();
    }

    public void stopCamera() {
        CameraInterface.getInstance().releaseCamera();
    }
}
