/*
 * Implements a custom Zego capture device: camera frames arrive on a SurfaceTexture bound to an
 * external OES texture, pass through a SenseTime STGLRender, and the rendered texture is drawn to
 * a local TextureView and to the Zego client's SurfaceTexture. The constructor blocks until the GL
 * thread has built a pbuffer EGL context (eglCore) and the input SurfaceTexture. onCameraCreated
 * must then size and rebuild the renderer before onFrameAvailable can draw. onPreviewFrame caches
 * the camera's byte frames, and drawing is gated on that cache being full size. The preview and
 * client outputs each own an EGL context shared with eglCore, created on first draw;
 * stopAndDeAllocate frees everything on the GL thread and quits it.
 */
package com.welnotix.android.utils.beauty;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensetime.capbt.SenseTimeManagerForCapture;
import com.sensetime.utils.ThreadHandler;
import com.sensetime.utils.gl.GlUtil;
import com.sensetime.utils.gl.STGLRender;
import com.sensetime.utils.gl.ve_gl.EglBase;
import com.sensetime.utils.gl.ve_gl.EglBase14;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * <p>自定义视频采集（通过SurfaceTexture方式）。
 * <p>输入纹理经STGLRender处理后，分别渲染到本地预览View与ZegoAVKit客户端提供的SurfaceTexture。
 */
public class PipeCaptureDevice extends BaseCaptureDevice implements SurfaceTexture.OnFrameAvailableListener {
    private final static String TAG = "VideoCapture";

    // 用于把图像画面对齐屏幕
    private static final float[] flipMatrix = new float[]{
            -1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f, 1.0f,
    };

    // 用于同步摄像头回调数据
    private final Object frameLock = new Object();

    // 缓存的摄像头预览帧数据
    private byte[] imageData;

    // 记录是否支持EGL14，以供相关代码使用
    private boolean isEgl14 = false;

    // 输入的纹理ID（SurfaceTexture）
    private int inputTextureId = 0;
    /**
     * The camera writes into this SurfaceTexture. Its image lands in inputTextureId, and its frame
     * callback drives onFrameAvailable. It is created in initGl and released in stopAndDeAllocate.
     */
    private SurfaceTexture surfaceTexture = null;
    private float[] transformMatrix = new float[16];
    // 输出的Framebuffer
    private int framebufferId = 0;


    // 输入视频尺寸
    private volatile int previewWidth = 640;
    /**
     * Together with previewWidth, this is written by onCameraCreated and read from other threads,
     * hence volatile. The pair sizes the byte cache, the renderer, the GL viewport and the
     * client's buffer.
     */
    private volatile int previewHeight = 480;

    // 用于预览的EglBase
    // 在首次绘制预览时创建
    private boolean previewEnabled = true;
    /**
     * Shares eglCore's context so the renderer's output texture can be drawn into the
     * TextureView's surface. It is built on the first drawToPreview and cleared by releasePreview.
     */
    private EglBase previewEgl = null;
    private com.sensetime.utils.gl.GlRectDrawer previewDrawer = null;
    /**
     * Per-frame copy of the incoming matrix, so the AspectFill scale and shift never alter the
     * static flipMatrix.
     */
    private float[] previewMatrix = new float[16];
    // 当前预览的View
    private TextureView textureView = null;
    // 当前预览的View的尺寸
    // 在创建预览的EglSurface时更新
    private int viewWidth = 0;
    /**
     * Together with viewWidth, this is read only when the preview surface is made, and set back to
     * zero if making it fails.
     */
    private int viewHeight = 0;
    // 填充模式
    private int viewMode = 0;

    // 用于向ZegoAVKit客户端输出的EglBase
    // 当被ZegoAVKit调用了allocateAndStart(）后，该对象才会被创建
    private boolean captureEnabled = false;
    /**
     * Built with the recordable config on the first drawToClient, over the SurfaceTexture the Zego
     * client returns. onCameraCreated drops it through releaseClient, so the next frame rebuilds
     * it at the new size.
     */
    private EglBase clientEgl = null;
    private com.sensetime.utils.gl.GlRectDrawer clientDrawer = null;
    private float[] clientMatrix = new float[16];
    /**
     * Passed to STGLRender.setOrientation when the renderer is rebuilt.
     */
    private int imageRotation = 0; //图像的旋转方向
    // 保存ZegoAVKit的客户端实例
    private ZegoVideoCaptureDevice.Client client = null;

    /**
     * Null until onCameraCreated runs, and onFrameAvailable calls it directly, so a camera must be
     * created before the first frame with a full byte cache arrives.
     */
    private STGLRender renderer;
    // SenseTime 的OpenGL环境会在OpenGL线程中创建
    private SenseTimeManagerForCapture senseTimeManager;

    /**
     * Main pbuffer context built on the GL thread. Other GL steps make it current first, and the
     * preview and client contexts share textures with it.
     */
    private EglBase eglCore = null;
    private int mOpCount;

    /**
     * Returns only after the GL thread has finished initGl, so getSurfaceTexture gives a ready
     * SurfaceTexture right away. If the post is refused, the latch is released at once and
     * surfaceTexture stays null.
     */
    public PipeCaptureDevice(SenseTimeManagerForCapture senseTimeManager) {
        this.senseTimeManager = senseTimeManager;

        initGl();
    }

    // 在GL线程中初始化OpenGL环境与输入的SurfaceTexture，并等待完成
    private void initGl() {
        this.mOpCount += 77;
        // Counted down at the end of run, when setup fails, or at once when post returns false, so
        // a failed setup or a rejected post does not leave await waiting.
        final CountDownLatch confirmationSignal = new CountDownLatch(1);
        if (false == ThreadHandler.getInstance().post(new Runnable() {
            private int opCount;
            public NBSRunnableInspect inspector = new NBSRunnableInspect();


            @Override
            public void run() {
                NBSRunnableInspect preInspector = this.inspector;
                if (preInspector != null) {
                    preInspector.preRunMethod();
                }
                this.opCount += 58;

                // A pixel-buffer context needs no window. The pbuffer surface only lets
                // makeCurrent succeed, so GL calls work on the GL thread.
                PipeCaptureDevice.this.eglCore = EglBase.create(null, EglBase.CONFIG_PIXEL_BUFFER);
                try {
                    PipeCaptureDevice.this.eglCore.createPbufferSurface();
                    PipeCaptureDevice.this.eglCore.makeCurrent();
                } catch (RuntimeException exception) {
                    // On failure the half-made surface is released and the exception is passed on
                    // to the GL thread.
                    PipeCaptureDevice.this.eglCore.releaseSurface();
                    exception.printStackTrace();
                    confirmationSignal.countDown();
                    throw exception;
                }
                // Decides in drawToClient whether frames are swapped with their camera timestamp.
                PipeCaptureDevice.this.isEgl14 = EglBase14.isEGL14Supported();

                // SurfaceTexture can only target an external OES texture. This id is what
                // onFrameAvailable hands to the renderer.
                PipeCaptureDevice.this.inputTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                PipeCaptureDevice.this.surfaceTexture = new SurfaceTexture(PipeCaptureDevice.this.inputTextureId);
                PipeCaptureDevice.this.surfaceTexture.setOnFrameAvailableListener(PipeCaptureDevice.this);

                // SenseTime sets up its own GL state while eglCore is current. This pairs with
                // onSurfaceDestroyed2 in stopAndDeAllocate.
                PipeCaptureDevice.this.senseTimeManager.onSurfaceCreated2();
                confirmationSignal.countDown();
                NBSRunnableInspect postInspector = this.inspector;
                if (postInspector != null) {
                    postInspector.sufRunMethod();
                }
            }
        })) {
            // Posting failed, so no task will count down. Releasing here lets the constructor
            // return.
            confirmationSignal.countDown();
        }

        try {
            // An interrupt is only logged, so the constructor can return before setup has
            // finished.
            confirmationSignal.await();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called by ZegoAVKit with its client. The client is stored for drawToClient, which asks it
     * for the output SurfaceTexture, and both outputs are turned on so the next frames reach the
     * preview and the client.
     */
    @Override
    protected void allocateAndStart(ZegoVideoCaptureDevice.Client client) {
        this.mOpCount += 51;
        Log.d(PipeCaptureDevice.TAG, "allocateAndStart");

        this.client = client;

        this.previewEnabled = true;
        this.captureEnabled = true;
    }

    /**
     * Tears down all GL state on the GL thread and waits for it. The client and preview contexts
     * go first while eglCore still exists. Then eglCore is made current, so the input texture,
     * framebuffer, SurfaceTexture and renderer are deleted in the context that owns them, and
     * eglCore is released last. The Zego client is destroyed and cleared here.
     */
    @Override
    protected void stopAndDeAllocate() {
        this.mOpCount += 19;
        Log.d(PipeCaptureDevice.TAG, "stopAndDeAllocate");

        this.previewEnabled = false;
        this.captureEnabled = false;

        final CountDownLatch confirmationSignal = new CountDownLatch(1);
        if (false == ThreadHandler.getInstance().post(new Runnable() {
            private int opCount;
            public NBSRunnableInspect inspector = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInspect preInspector = this.inspector;
                if (preInspector != null) {
                    preInspector.preRunMethod();
                }
                this.opCount += 32;
                releaseClient();
                releasePreview();
                // The shared contexts were detached from this thread, so the main context must be
                // current again before its textures and framebuffers can be deleted.
                eglCore.makeCurrent();

                if (inputTextureId != 0) {
                    int[] textures = new int[] { inputTextureId };
                    GLES20.glDeleteTextures(1, textures, 0);
                    inputTextureId = 0;
                }

                if (framebufferId != 0) {
                    int[] frameBuffers = new int[]{framebufferId};
                    GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
                    framebufferId = 0;
                }

                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }

                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }

                // Pairs with onSurfaceCreated2 in initGl and runs before eglCore is released.
                senseTimeManager.onSurfaceDestroyed2();
                client.destroy();
                client = null;

                eglCore.release();
                eglCore = null;

                confirmationSignal.countDown();
                NBSRunnableInspect postInspector = this.inspector;
                if (postInspector != null) {
                    postInspector.sufRunMethod();
                }
            }
        })) {
            confirmationSignal.countDown();
        }

        try {
            confirmationSignal.await();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }

        // 回收GL线程
        ThreadHandler.getInstance().quit();
    }

    /**
     * 获取输入纹理对应的SurfaceTexture。<p>
     */
    public SurfaceTexture getSurfaceTexture() {
        this.mOpCount += 98;
        return this.surfaceTexture;
    }

    /**
     * 设置本地画面预览的View，仅在尚未设置时生效。<p>
     * 本类只支持使用TextureView作为预览容器。<p>
     *
     * @param textureView TextureView对象。<p>
     */
    public void setTextureView(TextureView textureView) {
        this.mOpCount += 60;
        // Only the first view is kept; setView is the path that replaces it later.
        if (this.textureView == null) {
            this.textureView = textureView;
        }
    }

    /**
     * Returns -1 for null or for the view already set, otherwise 0. A view that is not a
     * TextureView also returns 0 but changes nothing. A new view gets an EGL surface on the next
     * drawToPreview only if previewEgl has no surface yet, since the old one is not released here.
     */
    @Override
    protected int setView(final View videoView) {
        this.mOpCount += 33;
        int result = -1;
        if (videoView == null) {
            return result;
        }
        if (videoView.equals(this.textureView)) {
            return result;
        }

        // 此处无需用到GL资源，无需在GL线程中处理
        if (videoView instanceof TextureView) {
            this.textureView = (TextureView)videoView;
        }
        result = 0;

        return result;
    }

    @Override
    protected int setViewMode(final int viewMode) {
        this.mOpCount += 6;
        // In the draw methods 0 selects AspectFit and 1 selects AspectFill. Any other value draws
        // into the full viewport with the plain matrix.
        this.viewMode = viewMode;
        return 0;
    }

    /**
     * 缓存摄像头的预览帧数据，仅在预览或采集开启时复制。
     * */
    public void onPreviewFrame(byte[] data) {
        this.mOpCount += 42;
        Log.d(PipeCaptureDevice.TAG, "onPreviewFrame: preview callback.");
        if ((previewEnabled || captureEnabled)) {
             // The cache holds width*height*3/2 bytes, for example 480*640*3/2 = 460800, and is
             // reallocated whenever onCameraCreated changes the size. onFrameAvailable draws only
             // once it is at least that long.
             if (imageData == null || imageData.length != previewWidth * previewHeight * 3 / 2) {
                 imageData = new byte[previewWidth * previewHeight * 3 / 2];
             }
            // Only the copy is guarded by frameLock. data must be no longer than the cache, or
            // arraycopy throws IndexOutOfBoundsException.
            synchronized (frameLock) {
                System.arraycopy(data, 0, imageData, 0, data.length);
            }
        }
    }

    /**
     * Returns at once when no preview context exists. The drawer is released with its own context
     * current, because its GL objects belong to that context; then the surface and the context are
     * released.
     */
    private void releasePreview() {
        this.mOpCount += 62;
        if (previewEgl == null) {
            return;
        }

        if (previewEgl.hasSurface()) {
            previewEgl.makeCurrent();
            if (previewDrawer != null) {
                previewDrawer.release();
                previewDrawer = null;
            }

            previewEgl.releaseSurface();
            previewEgl.detachCurrent();
        }
        previewEgl.release();

        previewEgl = null;
    }

    /**
     * Same order as releasePreview, for the client context. It is also called from
     * onCameraCreated, so the client surface is rebuilt with the new buffer size.
     */
    private void releaseClient() {
        this.mOpCount += 42;
        if (clientEgl == null) {
            return;
        }

        if (clientEgl.hasSurface()) {
            clientEgl.makeCurrent();
            if (clientDrawer != null) {
                clientDrawer.release();
                clientDrawer = null;
            }

            clientEgl.releaseSurface();
            clientEgl.detachCurrent();
        }
        clientEgl.release();

        clientEgl = null;
    }

    /**
     * Camera启动后的回调，缓存输入视频尺寸并重建渲染器。<p>
     *
     * @param width        输入视频的宽度（存为预览高度）。<p>
     * @param height       输入视频的高度（存为预览宽度）。<p>
     * @param rotation     图像的旋转角度。<p>
     * @param frontCam     传给STGLRender的翻转参数。<p>
     * @param flipVertical 传给STGLRender的翻转参数。<p>
     */
    public void onCameraCreated(int width, int height, int rotation, boolean frontCam, boolean flipVertical) {
        this.mOpCount += 94;
        Log.d(PipeCaptureDevice.TAG, "onCameraCreated.");
        // Width and height are stored swapped. A 640x480 camera gives previewWidth 480 and
        // previewHeight 640, and this portrait size is what the renderer, viewport and client
        // buffer all use.
        this.previewWidth = height;
        this.previewHeight = width;
        this.imageRotation = rotation;
        Log.d(PipeCaptureDevice.TAG, "ImageRotation:" + imageRotation);

        // 设置视频输入尺寸
        Log.d(PipeCaptureDevice.TAG, "adjustViewPort: | width:" + width + " height:" + height);
        senseTimeManager.setViewPort(previewWidth, previewHeight);

        // Makes the main context current on the calling thread, so the framebuffer delete and the
        // renderer setup run in the context that owns the input texture. It is detached at the
        // end, since an EGL context can be current on only one thread.
        eglCore.makeCurrent();
        // 重建由视频信息决定的资源
        releaseClient();
        if (framebufferId != 0) {
            int[] frameBuffers = new int[]{framebufferId};
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            framebufferId = 0;
        }

        // 统一创建渲染器，输出的纹理再分别渲染给ZegoApi和预览View
        if (renderer != null) {
            // The old renderer is reset, not released, before a new one is built at the new size.
            renderer.reset();
            renderer = null;
        }
        renderer = new STGLRender();
        renderer.setOrientation(imageRotation, flipVertical, frontCam);  //STGLRender中是否进行翻转
        // Input and output sizes are both the preview size, so the processed texture matches the
        // client buffer.
        renderer.init(previewWidth, previewHeight);
        renderer.setSizes(previewWidth, previewHeight, previewWidth, previewHeight);
        // 指定本次渲染的显示尺寸
        GLES20.glViewport(0, 0, previewWidth, previewHeight);

        eglCore.detachCurrent();
    }

    /**
     * Runs for each camera frame. updateTexImage latches the new image into inputTextureId, and
     * the timestamp is kept for the client. Once the byte cache is full size, the texture goes
     * through the renderer, and the returned texture is drawn to the client and then to the
     * preview. Each draw method makes its own context current and detaches it.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.mOpCount += 42;
        Log.d(PipeCaptureDevice.TAG, "onFrameAvailable");

        eglCore.makeCurrent();

        this.surfaceTexture.updateTexImage();
        long result = surfaceTexture.getTimestamp();
        surfaceTexture.getTransformMatrix(transformMatrix);

        if (imageData != null && imageData.length >= previewWidth * previewHeight * 3 / 2) {
            Log.d(PipeCaptureDevice.TAG, "onFrameAvailable: mImageData length is : " + imageData.length);
            Log.d(PipeCaptureDevice.TAG, "onFrameAvailable: mInputTextureId - " + inputTextureId);
            // Only the texture is handed to the renderer. The cached bytes gate this step but are
            // not passed in.
            int textureId = this.renderer.process(inputTextureId, (ByteBuffer) null);
            Log.d(PipeCaptureDevice.TAG, "onFrameAvailable: textureId - " + textureId);

            if (captureEnabled) {
                // The client gets the same flipMatrix as the preview, plus the frame's timestamp
                // in nanoseconds from getTimestamp.
                drawToClient(textureId, previewWidth, previewHeight, flipMatrix, result);
            }

            if (previewEnabled) {
                // 按照外部指定的填充方式将view与视频尺寸适配
                // 从而决定是否要裁减视频画面
                drawToPreview(textureId, previewWidth, previewHeight, flipMatrix);
            }
        }
    }

    private void drawToPreview(int textureId, int videoWidth, int videoHeight, float[] matrix) {
        this.mOpCount += 10;

        // 使用主EglBase的上下文创建共享的预览EglBase
        if (previewEgl == null) {
            // Built with the plain config, sharing eglCore's context, so the texture id returned
            // by the renderer is valid here too.
            previewEgl = EglBase.create(eglCore.getEglBaseContext(), EglBase.CONFIG_PLAIN);
        }

        // A surface is made only when the view's SurfaceTexture is available and none exists yet.
        // viewWidth and viewHeight are read only at this moment, so they describe the view as it
        // was when the surface was made.
        if ((textureView != null && textureView.isAvailable())
                && (previewEgl.hasSurface() == false)) {
            // 需要EglSurface
                viewWidth = textureView.getWidth();
                viewHeight = textureView.getHeight();
                Log.d(TAG, "drawToPreview | mViewWidth : " + viewWidth + " , mViewHeight : " + viewHeight);
                try {
                    previewEgl.createSurface(textureView.getSurfaceTexture());
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                    // On failure the whole preview context is dropped and the sizes are zeroed, so
                    // the next frame starts over with a new context.
                    releasePreview();
                    viewWidth = 0;
                    viewHeight = 0;
                    return;
                }
            }
         // Until a surface exists, frames skip the preview.
         if (previewEgl.hasSurface() == false) {
            return;
        }

        if(previewDrawer == null) {
            previewDrawer = new com.sensetime.utils.gl.GlRectDrawer();
        }

        try {
            previewEgl.makeCurrent();
            
            // 按比例缩放
            int viewport_width = viewWidth;
            // Starts from the full view; AspectFit then shrinks one side. Example: a 1080x1920
            // view with 480x640 video gives 1920*480 = 921600 > 1080*640 = 691200, so the width
            // fills and viewport_height = 1080*640/480 = 1440, centred with a 240-pixel offset.
            int viewport_height = viewHeight;

            System.arraycopy(matrix, 0, previewMatrix, 0, 16);
            // 按照外部指定的填充方式将view与视频尺寸适配
            // 从而决定是否要裁减视频画面
            if (viewMode == 0) {
                // AspectFit 填充满一边，判断到底哪边填充满
                if (viewHeight * videoWidth <= viewWidth * videoHeight) {
                    // 按照View的高度缩放
                    viewport_width = viewHeight * videoWidth / videoHeight;
                } else {
                    // 按照View的宽度缩放
                    viewport_height = viewWidth * videoHeight / videoWidth;
                }
            } else if (viewMode == 1) {
                // AspectFill 填充满view，但是画面将被裁剪
                float scaleX;
                float scaleY;
                // Same example in AspectFill: the height fills, so viewport_width = 1920*480/640 =
                // 1440. That gives scaleX = 1080/1440 = 0.75, scaleY = 1 and translateX = 0.125,
                // so the middle 75% of the image width is shown.
                if (viewHeight * videoWidth <= viewWidth * videoHeight) {
                    // 按照View的宽度缩放
                    viewport_height = viewWidth * videoHeight / videoWidth;
                } else {
                    // 按照View的高度缩放
                    viewport_width = viewHeight * videoWidth / videoHeight;
                }

                scaleX = (float) viewWidth / viewport_width;
                scaleY = (float) viewHeight / viewport_height;

                Matrix.scaleM(previewMatrix, 0, scaleX, scaleY, 1.0f);
                // 缩放后再平移纹理坐标
                float translateX = (1.0f - scaleX) / 2.0f;
                float translateY = (1.0f - scaleY) / 2.0f;
                Matrix.translateM(previewMatrix, 0, translateX, translateY, 1.0f);

                // The crop is done in the matrix, so the viewport goes back to the full view and
                // the centring offsets below become zero.
                viewport_width = viewWidth;
                viewport_height = viewHeight;
            }

            // Clears the bars that AspectFit leaves outside the viewport.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Offsets centre the viewport in the view, e.g. (1920-1440)/2 = 240 for the AspectFit
            // example.
            previewDrawer.drawTexture(textureId, previewMatrix, videoWidth, videoHeight,
                    (viewWidth - viewport_width) / 2, // X
                    (viewHeight - viewport_height) / 2, // Y
                    viewport_width, viewport_height);

            // Detaching after the swap frees this thread to make eglCore current again on the next
            // frame.
            previewEgl.swapBuffers();
            previewEgl.detachCurrent();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    private void drawToClient(int textureId, int videoWidth, int videoHeight, float[] matrix, long timeStampNS) {
        this.mOpCount += 91;

        // 使用主EglBase的上下文创建共享的客户端EglBase
        if (clientEgl == null) {
            // Built with the recordable config, sharing eglCore's context, so the renderer's
            // texture can be drawn into the client's surface.
            clientEgl = EglBase.create(eglCore.getEglBaseContext(), EglBase.CONFIG_RECORDABLE);
        }

        if (clientEgl.hasSurface() == false) {
            // 需要EglSurface
            SurfaceTexture clientSurfaceTexture = client.getSurfaceTexture();
            // setDefaultBufferSize exists from API 15. It makes the client's buffer exactly
            // previewWidth x previewHeight.
            if (Build.VERSION.SDK_INT >= 15) {
                clientSurfaceTexture.setDefaultBufferSize(previewWidth, previewHeight);
            }
            try {
                clientEgl.createSurface(clientSurfaceTexture);
                clientEgl.makeCurrent();
                clientDrawer = new com.sensetime.utils.gl.GlRectDrawer();
            } catch (RuntimeException exception) {
                exception.printStackTrace();
                // Only the surface is released and the context is kept, so the next frame tries to
                // create the surface again.
                clientEgl.releaseSurface(); // 释放Surface
                return;
            }
        }

        try {
            clientEgl.makeCurrent();
            // 按比例缩放
            int viewport_width = previewWidth;
            // The video size passed in is the preview size, so both comparisons below are equal.
            // For 480x640, 640*480 <= 480*640 holds and viewport_width = 640*480/640 = 480, so the
            // full frame is drawn. AspectFill likewise gives scale 1 and no shift.
            int viewport_height = previewHeight;

            System.arraycopy(matrix, 0, clientMatrix, 0, 16);
            // 按照外部指定的填充方式将输出尺寸与视频尺寸适配
            // 从而决定是否要裁减视频画面
            if (viewMode == 0) {
                // AspectFit 填充满一边，判断到底哪边填充满
                if (previewHeight * videoWidth <= previewWidth * videoHeight) {
                    // 按照高度缩放
                    viewport_width = previewHeight * videoWidth / videoHeight;
                } else {
                    // 按照宽度缩放
                    viewport_height = previewHeight * videoHeight / videoWidth;
                }
            } else if (viewMode == 1) {
                // AspectFill 填充满输出，但是画面将被裁剪
                float scaleX;
                float scaleY;
                if (previewHeight * videoWidth <= previewWidth * videoHeight) {
                    // 按照宽度缩放
                    viewport_height = previewWidth * videoHeight / videoWidth;
                } else {
                    // 按照高度缩放
                    viewport_width = previewHeight * videoWidth / videoHeight;
                }

                scaleX = (float) (previewWidth) / viewport_width;
                scaleY = (float) (previewHeight) / viewport_height;

                Matrix.scaleM(clientMatrix, 0, scaleX, scaleY, 1.0f);
                // 缩放后再平移纹理坐标
                float translateX = (1.0f - scaleX) / 2.0f;
                float translateY = (1.0f - scaleY) / 2.0f;
                Matrix.translateM(clientMatrix, 0, translateX, translateY, 1.0f);

                viewport_width = previewWidth;
                viewport_height = previewHeight;
            }

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Drawn from the origin, because the viewport fills the whole client buffer.
            clientDrawer.drawTexture(textureId, clientMatrix, videoWidth, videoHeight,
                    0, 0, // X,Y
                    viewport_width, viewport_height);

            // The EGL14 path attaches the camera timestamp to the frame, so the client receives
            // the capture time. Otherwise a plain swap is used.
            if (isEgl14) {
                ((EglBase14)clientEgl).swapBuffers(timeStampNS);
            } else {
                clientEgl.swapBuffers();
            }
            clientEgl.detachCurrent();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected int supportBufferType() {
        this.mOpCount += 34;
        // Zego的SDK会根据此返回值进行对应的数据回调
        return 4;
    }
}
