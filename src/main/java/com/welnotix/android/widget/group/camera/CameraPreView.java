/*
 * Camera preview container that chooses its backend once, at construction, through
 * supportsGlPreview(): a GLSurfaceCamera or a CameraSurfaceView. It forwards the photo, switch,
 * start and stop calls to whichever one it made. The child is added lazily during measurement,
 * top-aligned at index 0 beneath any other children.
 */
package com.welnotix.android.widget.group.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.widget.group.camera.gl.GLSurfaceCamera;

public class CameraPreView extends FrameLayout {

    private CameraSurfaceView surfaceView;
    private GLSurfaceCamera glCamera;

    private Camera.Size previewSize;
    private LayoutParams layoutParams;

    public CameraPreView(Context context) {
        super(context);

        initViews(context);
    }

    public CameraPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (SDKVersionUtils.supportsGlPreview()) {
            glCamera = new GLSurfaceCamera(context);
        } else {
            // Asking for the preview size opens the shared camera through
            // CameraInterface.getPreviewSize2, so the camera is held from construction on this
            // path.
            surfaceView = new CameraSurfaceView(context);
            previewSize = surfaceView.getPreviewSize();
        }
    }

    public void setPhotoOutput(String path, OnPhotoTakeListener listener) {
        if (SDKVersionUtils.supportsGlPreview()) {
            glCamera.takePhoto(path, listener);
        } else {
            surfaceView.setPhotoOutput(path, listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        layoutParams.gravity = Gravity.TOP;
        if (previewSize != null) {
            // Preview sizes are landscape and the view is portrait, so the height is width *
            // previewSize.width / previewSize.height; 1280x720 at width 1080 gives 1920. On the GL
            // path previewSize stays null and the height stays MATCH_PARENT.
            layoutParams.height = (int) ((float) (previewSize.width * width) / previewSize.height);
        }
        if (SDKVersionUtils.supportsGlPreview()) {
            // The parent check adds the child only on the first measure pass.
            if (glCamera.getParent() == null) {
                addView(glCamera, 0, layoutParams);
            }
        } else {
            if (surfaceView.getParent() == null) {
                addView(surfaceView, 0, layoutParams);
            }
        }
    }

    public void switchCamera() {
        if (SDKVersionUtils.supportsGlPreview()) {
            glCamera.startCamera();
        } else {
            surfaceView.switchCamera();
        }
    }

    public void startCamera() {
        if (SDKVersionUtils.supportsGlPreview()) {
            glCamera.startPreview();
        } else {
            surfaceView.startCamera();
        }
    }

    public void stopCamera() {
        if (SDKVersionUtils.supportsGlPreview()) {
            glCamera.closeCamera();
        } else {
            surfaceView.stopCamera();
        }
    }

    /**
     * In the CameraInterface flow, onPhotoSaved gets the written JPEG path, and onPhotoTaken means
     * a frame was handled without a file, either because the crop did not fit or because of an I/O
     * error.
     */
    public interface OnPhotoTakeListener {
        void onPhotoTaken();

        void onPhotoSaved(String path);
    }
}
