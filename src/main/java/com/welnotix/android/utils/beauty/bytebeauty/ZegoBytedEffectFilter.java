/*
 * Runs captured frames through an effect pipeline on a private GL thread, between a Zego capture
 * source and the downstream client. The capture side writes frames into a SurfaceTexture owned
 * here. On each frame-available callback, running on the HandlerThread, the code copies the
 * external OES texture into an RGBA texture through a framebuffer with a vertical flip. It then
 * passes that texture to effectManager and draws either the result or the plain copy onto an EGL
 * surface that wraps the client's SurfaceTexture. allocateAndStart must run first,
 * dequeueInputBuffer rebuilds the EGL surface whenever the frame size changes, and
 * stopAndDeAllocate tears everything down; each of these blocks its caller on a latch until the GL
 * thread finishes.
 */
package com.welnotix.android.utils.beauty.bytebeauty;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.bytedance.labcv.common.model.EffectType;
import com.bytedance.labcv.core.effect.EffectManager;
import com.bytedance.labcv.core.util.ImageUtil;
import com.bytedance.labcv.effect.manager.EffectDataManager;
import com.bytedance.labcv.effect.model.EffectButtonItem;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensetime.utils.BeautyHelperManager;
import com.zego.zegoavkit2.screencapture.ve_gl.EglBase;
import com.zego.zegoavkit2.screencapture.ve_gl.EglBase14;
import com.zego.zegoavkit2.screencapture.ve_gl.GlRectDrawer;
import com.zego.zegoavkit2.screencapture.ve_gl.GlUtil;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ZegoBytedEffectFilter extends ZegoVideoFilter implements SurfaceTexture.OnFrameAvailableListener {

    private ZegoVideoFilter.Client client;

    private final ImageUtil imageUtil;
    private final EffectManager effectManager;
    private EffectDataManager effectDataManager = new EffectDataManager(EffectType.STANDARD_ASIA);

    // handler for the GL thread
    private HandlerThread handlerThread = null;
    /**
     * Carries all GL work onto handlerThread; it is null before allocateAndStart and after
     * stopAndDeAllocate, so dequeueInputBuffer may only run between the two.
     */
    private volatile Handler handler = null;
    private boolean isEgl14 = false;
    private EglBase egl = null;
    private GlRectDrawer rectDrawer = null;
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;

    /**
     * Refilled from the SurfaceTexture on every frame and then multiplied in place by flipMatrix,
     * so its contents hold only within one onFrameAvailable call.
     */
    private final float[] texMatrix = new float[16];
    /**
     * A GL name of zero means not yet created; onFrameAvailable creates these on demand, while
     * setupSurface and releaseGlResources delete them and reset them to zero.
     */
    private int oesTexture = 0;
    private int frameBuffer = 0;
    private int rgbTexture = 0;
    /**
     * Frame size set by setupSurface and reset to zero on release, so any size counts as a change
     * on the next dequeueInputBuffer.
     */
    private int width = 0;
    private int height = 0;

    private final float[] identityMatrix = new float[16];
    private final float[] flipMatrix = new float[16];

    /**
     * Set on the main thread two seconds after each setupSurface and never cleared here; until
     * then a frame whose effect processing fails stays a cleared framebuffer instead of showing
     * the unprocessed copy.
     */
    private volatile boolean effectReady;

    public ZegoBytedEffectFilter(EffectManager effectManager) {
        this.effectReady = false;
        this.effectManager = effectManager;
        this.imageUtil = new ImageUtil();
        initMatrices();
    }

    /**
     * flipMatrix is T(0.5)·Rx(180°)·T(-0.5), which maps texture coordinate (s, t) to (s, 1 - t);
     * for example (0.3, 0.2) becomes (0.3, 0.8), a vertical flip about the texture centre.
     */
    private void initMatrices() {
        Matrix.setIdentityM(identityMatrix, 0);
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0f);
        float[] rotateMatrix = new float[16];
        Matrix.setRotateEulerM(rotateMatrix, 0, 180.0f, 0.0f, 0.0f);
        Matrix.multiplyMM(flipMatrix, 0, flipMatrix, 0, rotateMatrix, 0);
        Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0f);
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;

        handlerThread = new HandlerThread("video-filter");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        effectManager.a(handler);

        // Blocks the caller until the EGL context and SurfaceTexture exist; if the wait is
        // interrupted, the trace is printed and the method returns without waiting.
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> initEglOnHandlerThread(latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initEglOnHandlerThread(CountDownLatch latch) {
        egl = EglBase.create(null, EglBase.CONFIG_RECORDABLE);
        // Built on texture name 0 and detached at once, because no OES texture exists yet;
        // onFrameAvailable attaches a real one on the first frame. Because it is created on the
        // handler thread, frame callbacks arrive on that thread's looper, where the EGL context is
        // used.
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.setOnFrameAvailableListener(this);
        surfaceTexture.detachFromGLContext();
        isEgl14 = EglBase14.isEGL14Supported();
        latch.countDown();
    }

    @Override
    protected void stopAndDeAllocate() {
        // Requires an earlier allocateAndStart, since handler is dereferenced; the GL release runs
        // on the thread that owns the context before that thread quits.
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> releaseOnHandlerThread(latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler = null;
        handlerThread.quit();
        handlerThread = null;
        client.destroy();
        client = null;
    }

    private void releaseOnHandlerThread(CountDownLatch latch) {
        releaseGlResources();
        latch.countDown();
    }

    @Override
    protected int supportBufferType() {
        return 8;
    }

    @Override
    protected int dequeueInputBuffer(int width, int height, int stride) {
        // Only tightly packed 4-byte pixels are accepted: for width 720 the stride must be 2880,
        // otherwise -1 refuses the frame.
        if (stride != width * 4) {
            return -1;
        }

        // An unchanged size does nothing. A new size first reserves the client's buffer, then
        // rebuilds the EGL surface on the client's SurfaceTexture and waits for that work, so
        // frames drawn afterwards use the new width and height.
        if (this.width != width || this.height != height) {
            int error = client.dequeueInputBuffer(width, height, stride);
            if (error < 0) {
                return -1;
            }

            SurfaceTexture surfaceTexture = client.getSurfaceTexture();
            CountDownLatch latch = new CountDownLatch(1);
            handler.post(() -> setupSurfaceOnHandlerThread(surfaceTexture, width, height, latch));
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private void setupSurfaceOnHandlerThread(SurfaceTexture surfaceTexture, int width, int height, CountDownLatch latch) {
        setupSurface(surfaceTexture, width, height);
        latch.countDown();
    }

    /**
     * Frames arrive through the SurfaceTexture rather than byte buffers, so the buffer hooks below
     * do no work.
     */
    @Override
    protected ByteBuffer getInputBuffer(int index) {
        return null;
    }

    @Override
    protected void queueInputBuffer(int index, int width, int height, int stride, long timestamp_100n) {

    }

    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    protected void onProcessCallback(int textureID, int width, int height, long timestamp) {

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        // Attaches a new OES texture on the first frame and after each setupSurface, because both
        // leave the SurfaceTexture detached with oesTexture at zero.
        if (oesTexture == 0) {
            oesTexture = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            surfaceTexture.attachToGLContext(oesTexture);
        }

        /* update surface & matrix */
        surfaceTexture.updateTexImage();
        // The same nanosecond value is passed to effectManager and to swapBuffers, so output
        // frames carry the capture timestamps.
        long timestampUs = surfaceTexture.getTimestamp(); // ns
        surfaceTexture.getTransformMatrix(texMatrix);

        if (rectDrawer == null) {
            rectDrawer = new GlRectDrawer();
        }

        /* buffer 2 texture */
        if (rgbTexture == 0) {
            // The RGBA texture is sized from width and height when it is created, which is why
            // setupSurface deletes it on every size change. The else branch rebinds the
            // framebuffer on each frame because the draw below unbinds it.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            rgbTexture = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            frameBuffer = GlUtil.generateFrameBuffer(rgbTexture);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        /* draw oesTexture to rgbTexture */
        Matrix.multiplyMM(texMatrix, 0, texMatrix, 0, flipMatrix, 0);
        // texMatrix was post-multiplied by flipMatrix, so the flip acts on the quad's coordinates
        // before the SurfaceTexture's own transform, and rgbTexture holds the frame flipped
        // vertically.
        rectDrawer.drawOes(oesTexture, texMatrix, width, height, 0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        /* Process GL texture by Byted Effect SDK */
        int outputTextureId = imageUtil.a(width, height);
        // outputTextureId is taken from imageUtil for this size, and ret decides below which
        // texture is shown.
        boolean ret = effectManager.a(rgbTexture, outputTextureId, width, height, BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0, timestampUs);

        /* Render to screen */
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // There are three outcomes: success shows the processed texture, failure after effectReady
        // shows the unprocessed copy, and failure before it leaves only the cleared framebuffer.
        if (ret) {
            rectDrawer.drawRgb(outputTextureId, identityMatrix, width, height, 0, 0, width, height);
        } else if (effectReady) {
            rectDrawer.drawRgb(rgbTexture, identityMatrix, width, height, 0, 0, width, height);
        }

        /* swap buffers with the frame timestamp */
        if (isEgl14) {
            ((EglBase14) (egl)).swapBuffers(timestampUs);
        } else {
            egl.swapBuffers();
        }

    }

    /**
     * Runs on the GL thread. If an EGL surface already exists, every GL object tied to it is
     * deleted and c() and b() are called on effectManager and imageUtil before the surface is
     * released. A new Surface on the client's SurfaceTexture, sized to the frame, then becomes the
     * current EGL target.
     */
    private void setupSurface(SurfaceTexture surfaceTexture, int width, int height) {
        if (egl.hasSurface()) {
            egl.makeCurrent();
            if (rgbTexture != 0) {
                GLES20.glDeleteTextures(1, new int[] { rgbTexture }, 0);
                rgbTexture = 0;
            }
            if (frameBuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[] { frameBuffer }, 0);
                frameBuffer = 0;
            }
            if (rectDrawer != null) {
                rectDrawer.release();
                rectDrawer = null;
            }
            if (oesTexture != 0) {
                this.surfaceTexture.detachFromGLContext();
                GLES20.glDeleteTextures(1, new int[] { oesTexture }, 0);
                oesTexture = 0;
            }
            effectManager.c();
            imageUtil.b();
            egl.releaseSurface();
            egl.detachCurrent();
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Sets the producer buffer size so that the client receives frames at width × height.
        surfaceTexture.setDefaultBufferSize(width, height);
        surface = new Surface(surfaceTexture);

        this.width = width;
        this.height = height;
        egl.createSurface(surface);
        egl.makeCurrent();

        // 在 GL Context 上初始化 Byted Effect
        effectManager.b();
        // These calls follow makeCurrent so that they run with the new context current.
        effectManager.h();

        // Posted to the main thread, so it runs after this method returns and does not hold up the
        // GL thread.
        new Handler(Looper.getMainLooper()).post((Runnable)new Runnable() {
            public NBSRunnableInspect inspector = new NBSRunnableInspect();
            public void run() {
                if (inspector != null) {
                    inspector.preRunMethod();
                }
                BeautyHelperManager.INSTANCE.getFilterHelper().applyAll();
                    if (this.inspector != null) {
                        inspector.sufRunMethod();
                    }
                    return;
            }
        });

        //延迟2秒
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public NBSRunnableInspect inspector = new NBSRunnableInspect();
            public void run() {
                if (inspector != null) {
                    inspector.preRunMethod();
                }

                effectReady = true;

                if (inspector != null) {
                    inspector.sufRunMethod();
                }
            }
        }, 2000);

    }

    /**
     * Applies or removes the currently selected effects.
     */
    protected void updateEffects(boolean apply) {
        // Only resourcePaths[0] is used. With apply, those paths go to effectManager.b, and then
        // each item that has h() adds one call per entry of h().b(), paired by index with i(), so
        // i() must be at least as long as h().b().
        Set<EffectButtonItem> buttonItems = effectDataManager.a();
        String[][] resourcePaths = effectDataManager.a(buttonItems);

        if (apply) {
            effectManager.b(resourcePaths[0]);
            for (EffectButtonItem buttonItem : buttonItems) {

                if (buttonItem.h() == null) continue;
                for (int i = 0; i < buttonItem.h().b().length; i++) {
                    effectManager.a(buttonItem.h().a(),
                            buttonItem.h().b()[i],
                            buttonItem.i()[i]);
                }
            }
        } else {
            effectManager.c(resourcePaths[0]);
        }
    }

    /**
     * Does the same GL teardown as setupSurface, and also releases the EGL context and the
     * SurfaceTexture. Width and height return to zero so that a later start treats any size as
     * new, and the frame listener is removed before the texture is released.
     */
    private void releaseGlResources() {
        if (egl.hasSurface()) {
            egl.makeCurrent();
            if (rgbTexture != 0) {
                GLES20.glDeleteTextures(1, new int[] { rgbTexture }, 0);
                rgbTexture = 0;
            }
            if (frameBuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[] { frameBuffer }, 0);
                frameBuffer = 0;
            }
            if (rectDrawer != null) {
                rectDrawer.release();
                rectDrawer = null;
            }
            if (oesTexture != 0) {
                surfaceTexture.detachFromGLContext();
                GLES20.glDeleteTextures(1, new int[] { oesTexture }, 0);
                oesTexture = 0;
            }
            imageUtil.b();
            effectManager.c();
        }
        egl.release();
        egl = null;
        width = 0;
        height = 0;

        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
