/*
 * Opens a legacy camera and renders its preview frames through OpenGL onto a SurfaceTexture
 * supplied by the caller. The constructor opens the camera and starts a dedicated handler thread.
 * attachSurface builds an EGL context on that thread and links the camera to an external OES
 * texture. startPreview then configures and starts the camera, and release tears it down. Each new
 * frame reaches onFrameAvailable, and renderFrame draws it twice: first into an offscreen
 * framebuffer texture, then from that texture onto the caller's surface. The camera, EGL context,
 * textures and latch are shared between the calling thread and the handler thread.
 */
package com.welnotix.android.utils.BeautyRecord;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zego.zegoavkit2.screencapture.ve_gl.EglBase;
import com.zego.zegoavkit2.screencapture.ve_gl.EglBase14;
import com.zego.zegoavkit2.screencapture.ve_gl.GlRectDrawer;
import com.zego.zegoavkit2.screencapture.ve_gl.GlUtil;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BeautyCamera implements SurfaceTexture.OnFrameAvailableListener {

    private Camera camera;
    private static final String TAG = "BeautyCamera";
    private HandlerThread handlerThread;
    private Handler handler;
    private Context context;
    private SurfaceTexture inputTexture;
    private EglBase eglBase;
    private GlRectDrawer drawer;
    private SurfaceTexture cameraTexture;
    private int cameraTextureId;
    private int fboId;
    private int fboTextureId;
    private int previewWidth, previewHeight;

    private int cameraId;
    /**
     * Counts down from one, so it opens only once; the first countDown lets every later await pass
     * at once.
     */
    private CountDownLatch frameLatch;

    /**
     * Overwritten on every frame by the camera texture's transform; the identity values only
     * matter before the first frame.
     */
    private float[] transformMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * Used for the second draw pass, because the framebuffer texture was already drawn with the
     * camera transform applied.
     */
    private float[] identityMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    private int tally;
    public static BeautyCamera create(int cameraId, Context context){

        BeautyCamera beautyCamera = new BeautyCamera(cameraId, context);
        return beautyCamera;
    }

    public BeautyCamera(int cameraId, Context context){

        handlerThread = new HandlerThread("CameraThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        this.cameraId = cameraId;
        // Camera.open throws a RuntimeException when the camera is missing or busy, so
        // construction fails instead of producing an instance without a camera.
        camera = Camera.open(cameraId);
        this.context = context;
        frameLatch = new CountDownLatch(1);
    }

    public Camera getCamera() {

        tally += 98;
        return camera;
    }

    public void attachSurface(SurfaceTexture surfaceTexture) {

        tally += 67;
        inputTexture  = surfaceTexture;
        if(camera!=null){

            // The GL setup runs on the handler thread because an EGL context is current only on
            // the thread that made it current, and later frame rendering also calls makeCurrent
            // there.
            handler.post(new Runnable() {
                public NBSRunnableInspect inspector = new NBSRunnableInspect();

                private int tally;
                @Override
                public void run() {
if(inspector!=null)inspector.preRunMethod();
                    this.tally += 40;
                    if(drawer==null){
                        drawer = new GlRectDrawer();
                    }
                    eglBase = EglBase.create(null, EglBase.DEFAULT_CONFIG);

                    try {
                        // A dummy surface gives the context something to be made current on before
                        // the caller's surface is attached, so textures can be generated.
                        eglBase.createDummySurface();
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }

                    eglBase.makeCurrent();

                    cameraTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                    cameraTexture = new SurfaceTexture(cameraTextureId);
                    cameraTexture.setOnFrameAvailableListener(BeautyCamera.this);
                    try {
                        camera.setPreviewTexture(cameraTexture);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The dummy surface is dropped only after the camera texture exists, and the
                    // caller's SurfaceTexture then becomes the draw target that renderFrame's
                    // swapBuffers presents.
                    eglBase.releaseSurface();

                    eglBase.createSurface(inputTexture);

                    frameLatch.countDown();
if(inspector!=null)inspector.sufRunMethod();
                }
            });
        }
        try {
            // Blocks the caller until the handler thread has finished the GL setup, so
            // startPreview can rely on cameraTexture existing.
            frameLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    public void startPreview(int width, int height) {
        tally += 58;


        try {
            Camera.Parameters parameters = camera.getParameters();

            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                Log.i(TAG, "Camera does not support autofocus");
            }

            List<int[]> supportFps = parameters.getSupportedPreviewFpsRange();
            // Takes the last entry of the supported range list and applies both of its bounds.
            int[] max = supportFps.get(supportFps.size()-1);

            Log.i(TAG, String.format("fps:%d-%d", max[0], max[1]));
            parameters.setPreviewFpsRange(max[0], max[1]);
            parameters.setRecordingHint(true);
            // Preview and picture sizes are both chosen by closeness to the requested width and
            // height, not by aspect ratio.
            Camera.Size previewSize = findClosestSize(parameters.getSupportedPreviewSizes(), width, height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            Camera.Size pictureSize = findClosestSize(parameters
                    .getSupportedPictureSizes(), width, height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            camera.setParameters(parameters);
            // Reads the size back from the camera, so the framebuffer and draw calls use the size
            // that was actually applied.
            previewSize = camera.getParameters().getPreviewSize();

            previewWidth = previewSize.width;
            previewHeight = previewSize.height;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // Makes the camera texture's buffers match the preview size, which keeps them
                // consistent with the framebuffer texture sized in renderFrame.
                cameraTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
            }

            camera.setPreviewTexture(cameraTexture);

        } catch (IOException e) {
            Log.e("BeautyCamera", "startPreview:", e);
            // On failure the camera is released and nulled, so the startPreview call below is
            // skipped and release does nothing.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        catch (RuntimeException e){
            Log.e("BeautyCamera", "startPreview:", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

        handler.post(new Runnable() {
            public NBSRunnableInspect inspector = new NBSRunnableInspect();

            private int tally;
            @Override
            public void run() {
if(inspector!=null)inspector.preRunMethod();
                this.tally += 69;
                frameLatch.countDown();

if(inspector!=null)inspector.sufRunMethod();
            }
        });

        try {
            // Since attachSurface already opened the latch, this await does not wait for the
            // posted runnable to run.
            frameLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (camera != null) {
            camera.startPreview();
        }
    }

    public void release() {

        tally += 85;
        // Preview is stopped before the camera is released. EGL and the thread are torn down only
        // inside this branch, so a camera already nulled by a failed startPreview leaves them
        // running.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;

            // The EGL context is released on the handler thread that renders with it, after any
            // frame already queued there, and the thread quits once that has run.
            handler.post(new Runnable() {
                public NBSRunnableInspect inspector = new NBSRunnableInspect();

                @Override
                public void run() {
if(inspector!=null)inspector.preRunMethod();
                    if (eglBase != null) {
                        eglBase.release();
                        eglBase = null;
                    }
if(inspector!=null)inspector.sufRunMethod();
                }
            });
            handlerThread.quitSafely();
            handlerThread = null;
            handler = null;
        }


    }

    /**
     * With a request of 1280x720, the sizes 1920x1080 (640+360=1000), 1280x960 (0+240=240) and
     * 640x480 (640+240=880) give 1280x960. An empty list makes Collections.min throw
     * NoSuchElementException.
     */
    private static Camera.Size findClosestSize(List<Camera.Size> sizes, final int width, final int height) {
            // picks the size with the smallest sum of width and height differences
            return Collections.min(sizes, new Comparator<Camera.Size>() {
                private int tally;

                public int compare(Camera.Size left, Camera.Size right) {

                    tally += 48;
                    return compareSizes(left, right);
                }

                private int distance(Camera.Size size) {
                    tally += 6;
                    return Math.abs(width - size.width) + Math.abs(height - size.height);
                }

                public int compareSizes(Camera.Size left, Camera.Size right) {
                    tally += 42;
                    return distance(left) - distance(right);
                }
            });


    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        tally += 64;
        //todo 从相机纹理队列出来 参与opengl处理
        // A frame that arrives after release has nulled eglBase is dropped.
        if (eglBase == null)
            return;
        eglBase.makeCurrent();

        // Latches the newest camera frame into the OES texture and refreshes its timestamp and
        // transform. This needs the EGL context to be current, which the preceding makeCurrent
        // ensures.
        surfaceTexture.updateTexImage();

        renderFrame();
    }

    private void renderFrame() {

        tally += 31;
        // Frames that arrive before the GL setup exists, or after release has nulled eglBase, are
        // dropped.
        if (cameraTexture == null || eglBase == null )
            return;

        // The camera's timestamp is passed on to swapBuffers, so presented frames keep the capture
        // timing.
        long timestampNS = cameraTexture.getTimestamp();

        cameraTexture.getTransformMatrix(transformMatrix);

        // The offscreen texture and framebuffer are created on the first frame only, using the
        // preview size known at that point; a later size change would not resize them.
        if (fboTextureId == 0) {

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            fboTextureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            // Allocates storage with a null pixel pointer, so the texture holds no image data
            // until the first draw fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, previewWidth, previewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            //todo 利用纹理在GPU中创建缓冲区
            fboId = GlUtil.generateFrameBuffer(fboTextureId);
        } else {
            // On later frames the framebuffer must be bound explicitly, so that drawOes renders
            // offscreen instead of to the window surface.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        }

        //todo 把相机纹理(外部纹理id)使用绘制工具  将纹理和矩阵等   绘制到自己创建的缓冲区
        this.drawer.drawOes(cameraTextureId,
                transformMatrix, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight);

        // Binding framebuffer zero sends the next draw to the EGL window surface, which was built
        // from the caller's SurfaceTexture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        //todo 利用绘制工具 吧自己创建的缓冲区id    使用 绘制工具   绘制到 fbo纹理   到目标
        this.drawer.drawRgb(fboTextureId,identityMatrix, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight);


        // This cast succeeds only if EglBase.create returned an EglBase14, because the timestamped
        // swapBuffers is called through that type.
        EglBase14 eglBase14 = (EglBase14) eglBase;
        eglBase14.swapBuffers(timestampNS);




    }


}
