/*
 * Keeps one shared hardware camera session for the whole process. It opens the front or back
 * camera, falling back to the other facing when the wanted one is missing, then sets the preview
 * size and works out the display rotation. It sends preview frames to a SurfaceTexture or a
 * SurfaceHolder, chosen by SDKVersionUtils.supportsGlPreview(). Because it is its own preview
 * callback, a request armed by setPhotoOutput is served on the next frame: the frame is rotated by
 * YUVUtils, cropped, and written as a JPEG. Callers must call openCamera before startPreview and
 * releaseCamera when their surface goes away.
 */
package com.welnotix.android.widget.group.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 管理Camera
 */
public class CameraInterface implements Camera.PreviewCallback {

    /**
     * Created eagerly and shared by every view, so the camera, surfaces and pending photo request
     * are one state for all callers.
     */
    private static CameraInterface instance = new CameraInterface();
    /**
     * Preferred facing; openCamera overwrites it with the facing it actually opened, so after a
     * fallback it matches the real camera.
     */
    private boolean useFrontCamera = true;// 使用前置摄像头预览
    /**
     * True after a successful startPreview and false after releaseCamera; startPreview stops a
     * running preview first when this is set.
     */
    private boolean previewing = false;
    private Camera camera = null;
    /**
     * Written as a side effect of findFrontCameraId/findBackCameraId, so it holds the id of the
     * last camera found; updateDisplayOrientation reads it. It is -1 until the first search.
     */
    private int cameraId = -1;
    /**
     * Only one of these two targets is used, picked by supportsGlPreview() in startPreview.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    /**
     * A non-null path marks a pending photo request; onPreviewFrame checks it on every frame.
     */
    private String photoPath;
    private CameraPreView.OnPhotoTakeListener photoListener;
    /**
     * Crop extent in pixels; if either value is zero or less, the photo uses the default square
     * crop.
     */
    private int cropWidth, cropHeight;
    /**
     * Degrees (0, 90, 180 or 270) set by updateDisplayOrientation; onPreviewFrame uses it to pick
     * the YUV rotation and the output dimensions.
     */
    private int displayRotation = 0;

    public static CameraInterface getInstance() {
        return instance;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Opens the camera if it is not open yet, so this call already takes the hardware; returns
     * null when no camera could be opened.
     */
    public Size getPreviewSize2() {
        openCamera();
        return camera != null ? camera.getParameters().getPreviewSize() : null;
    }

    public Camera.Parameters getParameters() {
        return camera != null ? camera.getParameters() : null;
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // With one camera or none there is nothing to switch to, so the running preview is left
        // untouched.
        if (Camera.getNumberOfCameras() <= 1) {
            return;
        }

        // Releasing sets camera to null, which is the only state in which openCamera opens a
        // camera again.
        releaseCamera();
        // Only a request; openCamera falls back to the other facing when the requested one does
        // not exist.
        useFrontCamera = !useFrontCamera;
        try {
            openCamera();
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        // Nothing happens before openCamera has succeeded.
        if (camera == null) {
            return;
        }
        if (previewing) {
            camera.stopPreview();
        }

        try {
            // If the target for the chosen path is still null, the preview is started without a
            // display target; frames still reach onPreviewFrame.
            if (SDKVersionUtils.supportsGlPreview()) {
                // 设置用于显示拍照摄像的SurfaceTexture对象
                if (surfaceTexture != null) {
                    camera.setPreviewTexture(surfaceTexture);
                }
            } else {
                if (surfaceHolder != null) {
                    camera.setPreviewDisplay(surfaceHolder);
                }
            }

            // 设置在线查看摄像资料回调
            camera.setPreviewCallback(this);
            camera.startPreview();

            // Set only when every call above returned without throwing.
            previewing = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Combines the sensor mounting angle of cameraId with the current window rotation. Example,
     * back camera: sensor 90 and ROTATION_0 give (90 - 0 + 360) % 360 = 90 for both values.
     * Example, front camera: sensor 270 and ROTATION_0 give displayRotation = (360 - 270) % 360 =
     * 90 and displayOrientation = 270.
     */
    private void updateDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = info.orientation;
        Camera.Parameters parameters = camera.getParameters();

        int cameraDisplayOrientation = 0;
        int displayOrientation = 0;

        Activity activity = ActivityManager.getInstance().getTopActivity();
        // With no top activity, the window is treated as ROTATION_0.
        int windowRotation = activity != null ? activity.getWindowManager().getDefaultDisplay().getRotation() : 0;
        switch (windowRotation) {
            case Surface.ROTATION_0:
                cameraDisplayOrientation = 0;
                break;
            case Surface.ROTATION_90:
                cameraDisplayOrientation = 90;
                break;
            case Surface.ROTATION_180:
                cameraDisplayOrientation = 180;
                break;
            case Surface.ROTATION_270:
                cameraDisplayOrientation = 270;
                break;
        }

        // The front preview is mirrored, so its display rotation is the negation of sensor plus
        // window angle.
        if (useFrontCamera) {
            displayRotation = (360 - (rotation + cameraDisplayOrientation) % 360) % 360;
            displayOrientation = (rotation + cameraDisplayOrientation) % 360;
        } else {
            displayOrientation = (rotation - cameraDisplayOrientation + 360) % 360;
            displayRotation = displayOrientation;
        }

        // On the GL path only the displayRotation field is updated; the camera itself is not
        // configured here.
        if (!SDKVersionUtils.supportsGlPreview()) {
            camera.setDisplayOrientation(displayRotation);
            parameters.setRotation(displayOrientation);
            camera.setParameters(parameters);
        }
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    /**
     * Scans the supported sizes, and a size replaces the running best when it is larger in either
     * width or height. So the result depends on list order: [1920x1080, 1280x1440] ends on
     * 1280x1440 because 1440 > 1080.
     */
    private void configurePreviewSize() {
        if (camera != null) {
            int bestWidth, bestHeight;
            Camera.Parameters params = camera.getParameters();
            bestWidth = bestHeight = 0;
            List<Size> localSizes = params.getSupportedPreviewSizes();
            for (Size size : localSizes) {
                if (size.width > bestWidth || size.height > bestHeight) {
                    bestWidth = size.width;
                    bestHeight = size.height;
                }
            }
            params.setPreviewSize(bestWidth, bestHeight);
            camera.setParameters(params);
            // Runs on every open, so a camera switch recomputes displayRotation for the new
            // facing.
            updateDisplayOrientation();
        }
    }

    /**
     * 释放Camera
     */
    public void releaseCamera() {
        // Safe to call repeatedly; it does nothing when no camera is held.
        if (this.camera != null) {
            // Callbacks are removed before stopping and releasing, so no later frame reaches
            // onPreviewFrame through this camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            camera.release();
            camera = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * 打开Camera
     */
    public void openCamera() {
        // Does nothing while a camera is held, so the repeated calls from surfaceCreated,
        // startCamera and getPreviewSize2 share one open camera.
        if (camera == null) {
            try {
                // 打开相机并预览
                if (useFrontCamera) {
                    // 打开前置摄像头
                    int frontCameraId = findFrontCameraId();
                    // When no front camera exists, the back camera is used and the preference is
                    // flipped to match.
                    if (frontCameraId != -1) {
                        camera = Camera.open(frontCameraId);
                        useFrontCamera = true;
                    } else {
                        int backCameraId = findBackCameraId();
                        if (backCameraId != -1) {
                            camera = Camera.open(backCameraId);
                            useFrontCamera = false;
                        }
                    }
                } else {
                    // 打开后置摄像头
                    int backCameraId = findBackCameraId();
                    if (backCameraId != -1) {
                        camera = Camera.open(backCameraId);
                        useFrontCamera = false;
                    } else {
                        int frontCameraId = findFrontCameraId();
                        if (frontCameraId != -1) {
                            camera = Camera.open(frontCameraId);
                            useFrontCamera = true;
                        }
                    }
                }
                // configurePreviewSize checks for null, so finding no camera leaves camera null
                // without error; an exception from Camera.open is printed and also leaves camera
                // null.
                configurePreviewSize();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 找到前置摄像头ID
     */
    private int findFrontCameraId() {
        // 遍历摄像头逐个判断是否为前置摄像头
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Returns the first front-facing id and records it in cameraId; returns -1 and leaves
        // cameraId unchanged when there is none.
        int cameraCount = Camera.getNumberOfCameras();
        for (int id = 0; id < cameraCount; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = id;
                return id;
            }
        }

        return -1;
    }

    /**
     * 找到后置摄像头ID
     */
    private int findBackCameraId() {
        // 遍历摄像头逐个判断是否为后置摄像头
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Same search for the first back-facing id, with the same effect on cameraId.
        int cameraCount = Camera.getNumberOfCameras();
        for (int id = 0; id < cameraCount; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = id;
                return id;
            }
        }

        return -1;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (photoPath != null && photoListener != null) {

            try {
                Camera.Parameters parameters = camera.getParameters();
                Size size = parameters.getPreviewSize();
                int width = size.width, height = size.height;

                // Rotation keeps the pixel count, so the rotated buffer has the same length as the
                // frame.
                byte[] quartryData = new byte[data.length];
                // True for 90 and 270, where width and height trade places; for example, a
                // 1280x720 frame becomes 720 wide and 1280 tall.
                boolean swap = ((displayRotation / 90) % 2 != 0);

                if (useFrontCamera) {
                    if (displayRotation == 0) {
                        YUVUtils.convertFront0(quartryData, data, width, height);
                    } else if (displayRotation == 90) {
                        YUVUtils.convertFront90(quartryData, data, width, height);
                    } else if (displayRotation == 180) {
                        YUVUtils.convertFront180(quartryData, data, width, height);
                    } else if (displayRotation == 270) {
                        YUVUtils.convertFront270(quartryData, data, width, height);
                    }
                } else {
                    if (displayRotation == 0) {
                        System.arraycopy(data, 0, quartryData, 0, data.length);
                    } else if (displayRotation == 90) {
                        YUVUtils.convertBack90(quartryData, data, width, height);
                    } else if (displayRotation == 180) {
                        YUVUtils.convertBack180(quartryData, data, width, height);
                    } else if (displayRotation == 270) {
                        YUVUtils.convertBack270(quartryData, data, width, height);
                    }
                }

                int previewWidth = width, previewHeight = height;
                // The rectangle is in rotated coordinates, with x across previewHeight. The
                // default is the top-left previewHeight square, and setCropSize's height sets the
                // horizontal extent. Example: preview 1280x720 with crop 600x400 gives left
                // (720-400)/2 = 160, top (1280-600)/2 = 340, right 560 and bottom 940.
                int rectLeft = 0, rectTop = 0, rectRight = previewHeight, rectBottom = previewHeight;
                if (cropWidth > 0 && cropHeight > 0) {
                    rectLeft = (previewHeight - cropHeight) / 2;
                    rectTop = (previewWidth - cropWidth) / 2;
                    rectRight = rectLeft + cropHeight;
                    rectBottom = rectTop + cropWidth;
                }

                // Bounds of the rotated frame. A crop that does not fit, such as cropHeight 800 on
                // a 720-high preview (left = -40), writes no file and calls onPhotoTaken instead.
                Rect previewRect = new Rect(0, 0, height, width);
                Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
                if (previewRect.contains(rect)) {
                    // The dimensions are swapped for 90 and 270 to match the layout of the rotated
                    // buffer.
                    YuvImage img = new YuvImage(quartryData, parameters.getPreviewFormat(),
                            swap ? previewHeight : previewWidth, swap ? previewWidth : previewHeight, null);
                    File photoFile = new File(photoPath);
                    if (!photoFile.exists()) {
                        photoFile.createNewFile();
                    }
                    FileOutputStream fs = new FileOutputStream(photoFile);
                    // Quality 100 is the highest JPEG quality; only the crop rectangle is encoded.
                    boolean saved = img.compressToJpeg(new Rect(rectLeft, rectTop, rectRight, rectBottom), 100, fs);
                    fs.close();

                    if (saved) {
                        photoListener.onPhotoSaved(photoPath);
                    } else {
                        photoListener.onPhotoTaken();
                    }
                } else {
                    photoListener.onPhotoTaken();
                }
                // Clearing the path makes later frames skip this block, so one request yields one
                // photo.
                photoPath = null;
            } catch (IOException ex) {
                ex.printStackTrace();
                photoPath = null;
                // An I/O failure is reported through onPhotoTaken, with no saved path.
                photoListener.onPhotoTaken();
            }
        }
    }

    /**
     * Arms a one-shot capture that the next preview frame serves; passing a null path cancels a
     * pending request.
     */
    public void setPhotoOutput(String path, CameraPreView.OnPhotoTakeListener listener) {
        this.photoPath = path;
        this.photoListener = listener;
    }

    private static byte[] rotateYuv90(final byte[] yuv, final int width, final int height) {
        final int ySize = width == 0 && height == 0 ? 0 : width * height;
        final int uvHeight = width == 0 && height == 0 ? 0 : height >> 1;

        final byte[] out = new byte[yuv.length];

        // Read the Y plane column by column
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                out[i++] = yuv[y * width + x + 0];
            }
        }

        // Read the interleaved U and V plane column pair by column pair
        for (int x = 0; x < width; x += 2) {
            for (int y = 0; y < uvHeight; y++) {
                out[i++] = yuv[ySize + (y * width) + x + 0];
                out[i++] = yuv[ySize + (y * width) + x + 1];
            }
        }

        return out;
    }

    private static byte[] rotateYuv(final byte[] yuv, final int width, final int height, int rotate) {
        int cameraDisplayOrientation = rotate;
        byte[] preview = yuv;

        if (cameraDisplayOrientation == 0 || cameraDisplayOrientation == 360) {
            // Preview is correctly oriented already
        } else if (cameraDisplayOrientation == 90) {
            // Portrait mode, rotate 90 degrees
            preview = rotateYuv90(yuv, width, height);

        } else if (cameraDisplayOrientation == 180) {
            // Portrait mode, rotate 180 degrees
            preview = rotateYuv90(yuv, width, height);
            preview = rotateYuv90(preview, width, height);
        } else {
            // Portrait mode, rotate 270 degrees
            preview = rotateYuv270(yuv, width, height);
        }

        return preview;
    }

    private static byte[] rotateYuvInverse(final byte[] yuv, final int width, final int height, int rotate) {
        int cameraDisplayOrientation = rotate;
        byte[] origin = yuv;

        if (cameraDisplayOrientation == 0 || cameraDisplayOrientation == 360) {
            // Preview is correctly oriented already
        } else if (cameraDisplayOrientation == 90) {
            // Portrait mode, rotate 90 degrees
            origin = rotateYuv270(yuv, width, height);

        } else if (cameraDisplayOrientation == 180) {
            // Portrait mode, rotate 180 degrees
            origin = rotateYuv270(yuv, width, height);
            origin = rotateYuv270(origin, width, height);
        } else {
            // Portrait mode, rotate 270 degrees
            origin = rotateYuv90(yuv, width, height);
        }

        return origin;
    }

    private static byte[] rotateYuv270(final byte[] yuv, final int width, final int height) {
        final int ySize = width == 0 && height == 0 ? 0 : width * height;
        final int uvHeight = width == 0 && height == 0 ? 0 : height >> 1;

        final byte[] out = new byte[yuv.length];

        // Read the Y plane column by column, starting at the right edge
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                out[i++] = yuv[y * width + width - 1 - x];
            }
        }

        // Read the interleaved U and V plane column pair by column pair, starting at the right edge
        for (int x = 0; x < width; x += 2) {
            for (int y = 0; y < uvHeight; y++) {
                int index = ySize + (y * width) + width - 1 - x;
                out[i++] = yuv[index - 1];
                out[i++] = yuv[index];
            }
        }

        return out;
    }

    /**
     * Decodes NV21: a Y plane of width*height, then interleaved V,U bytes at half resolution in
     * both directions. argb needs width*height entries. The BT.601 factors are scaled by 1024
     * (1192 ≈ 1.164, 1634 ≈ 1.596). Each channel is clamped to 18 bits, and its bits 10..17 are
     * moved into the output byte. Example: Y=16 with U=V=128 gives opaque black; Y=235 gives
     * 1192*219 = 261048, and 261048 >> 10 = 254.
     */
    public static void decodeYuvToArgb(int[] argb, byte[] input, int width, int height) {
        final int frameSize = width * height;

        for (int j = 0, yp = 0; j < height; j++) {
            // Rows j and j+1 share chroma row j>>1, and pixels i and i+1 share one V,U pair, which
            // is read on even i.
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) input[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & input[uvp++]) - 128;
                    u = (0xff & input[uvp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                argb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    //NV21 --> I420 转换
    private static void convertNv21ToI420(byte[] input, byte[] output, int width, int height) {
        if (input == null || output == null) {
            return;
        }

        int i = 0;
        int frameSize = width * height;

        for (i = 0; i < frameSize; i++) {
            output[i] = input[i]; // Copy the Y
        }

        int k = 0;
        for (i = 0; i < frameSize / 2; i += 2) {
            output[frameSize * 5 / 4 + k] = input[i + frameSize]; // Copy the V
            k++;
        }

        k = 0;
        for (i = 1; i < frameSize / 2; i += 2) {
            output[frameSize + k] = input[i + frameSize]; // Copy the U
            k++;
        }
    }

    //NV21 --> I420 转换
    private static void convertNv21ToI420Flipped(byte[] input, byte[] output, int width, int height) {
        if (input == null || output == null) {
            return;
        }

        int i = 0;
        int frameSize = width * height;
        int frameLength = width * width * 3 / 4;

        for (i = 0; i < frameLength; i++) {
            output[i] = input[i]; // Copy the Y
        }

        int k = 0;
        for (i = 0; i < frameLength / 2; i += 2) {
            output[frameLength * 5 / 4 + k] = input[i + frameSize]; // Copy the V
            k++;
        }

        k = 0;
        for (i = 1; i < frameLength / 2; i += 2) {
            output[frameLength + k] = input[i + frameSize]; // Copy the U
            k++;
        }
    }

    private void encodeArgbToNv21(byte[] frame, int[] input, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0, uIndex = frameSize, vIndex = frameSize + (frame.length - frameSize) / 2;
        for (int j = 0, i = 0; j < height; j++) {
            for (int k = 0; k < width; k++, i++) {
                int R = (input[i] & 0x00FF0000) >> 16;
                int G = (input[i] & 0x0000FF00) >> 8;
                int B = (input[i] & 0x000000FF) >> 0;

                int Y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                int U = (-38 * R - 74 * G + 112 * B + 128 >> 8) + 128;
                int V = (112 * R - 94 * G - 18 * B + 128 >> 8) + 128;

                // A plane of Y, followed by a U plane and a V plane, each sampled
                //    at every other pixel of every other scanline.
                frame[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && i % 2 == 0) {
                    frame[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    frame[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
            }
        }
    }

    /**
     * First pass keeps sizes whose aspect ratio is within 0.1 of width/height and picks the one
     * whose height is closest. If none qualify, the second pass picks the closest height among all
     * sizes. Ties keep the earlier size. Example, target 1280x720: 640x480 (ratio 1.33) is skipped
     * and 1280x720 beats 1920x1080.
     */
    private Size findBestPreviewSize(List<Size> sizes, int width, int height) {
        double AspectTolerance = 0.1;
        double targetRatio = (double) width / height;
        if (sizes == null)
            return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = height;

        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > AspectTolerance)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Applies to the next photo; in the crop rectangle, width runs vertically and height
     * horizontally.
     */
    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }
}
