/*
 * Runs a Zego video filter whose GL work all happens on one private HandlerThread:
 * allocateAndStart builds two EGL wrappers, a texture and the input SurfaceTexture that the engine
 * draws frames into. Each frame fires onFrameAvailable, which latches the image, hands the texture
 * and pixelBuffer to glRender and draws a result onto a Surface wrapping the client's
 * SurfaceTexture. dequeueInputBuffer reacts only to size changes, and rebuilds that output Surface
 * on the handler thread through setOutputSurface. stopAndDeAllocate releases everything on the
 * same thread before quitting it and destroying the client. Every cross-thread step blocks on a
 * CountDownLatch, and the stopped flag makes frame callbacks back off during rebuilds and
 * teardown.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.bytedance.labcv.core.effect.EffectManager;
import com.sensetime.SenseTimeManagerForFilter;
import com.sensetime.utils.gl.GlRectDrawer;
import com.sensetime.utils.gl.GlUtil;
import com.sensetime.utils.gl.STGLRender;
import com.sensetime.utils.gl.ve_gl.EglBase;
import com.sensetime.utils.gl.ve_gl.EglBase14;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public class VideoFilterSurfaceTextureByByte extends ZegoVideoFilter implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "FilterSurfaceTexture";

    /**
     * Engine-supplied client: its SurfaceTexture becomes the output target, and it is destroyed
     * last in stopAndDeAllocate.
     */
    private Client client = null;
    private HandlerThread handlerThread = null;
    /**
     * Read by engine threads when posting and set to null in stopAndDeAllocate, so it is volatile
     * to keep that write visible.
     */
    private volatile Handler handler = null;
    private EglBase eglBase = null;
    private EglBase sharedEglBase = null;
    /**
     * Last size accepted by dequeueInputBuffer; allocateAndStart resets it to 0 so that the first
     * dequeue always counts as a size change.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Size of the output Surface and of pixelBuffer, set only in setOutputSurface.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;
    /**
     * Input texture handed to the engine; it is created detached and attached to outputTextureId
     * only when a frame arrives.
     */
    private SurfaceTexture surfaceTexture = null;
    private int textureId = 0;
    /**
     * 0 means the input SurfaceTexture is not attached in the shared context; setOutputSurface
     * resets it so the next frame attaches a new texture.
     */
    private int outputTextureId = 0;
    private Surface outputSurface = null;
    private boolean isEgl14 = false;
    /**
     * True while the output is rebuilt or torn down; onFrameAvailable returns at once while it is
     * set.
     */
    private boolean stopped = false;
    private STGLRender glRender = null;
    private EffectManager effectManager;
    private SenseTimeManagerForFilter senseTimeManager;
    private GlRectDrawer glRectDrawer;
    /**
     * Heap buffer, so array() works; it holds outputWidth*outputHeight*4 bytes, e.g. 720x1280
     * gives 3,686,400.
     */
    private ByteBuffer pixelBuffer;


    VideoFilterSurfaceTextureByByte(Context context,
                                   EffectManager em,
                                   SenseTimeManagerForFilter stm) {

        effectManager = em;
        senseTimeManager = stm;
    }

    @Override
    protected void allocateAndStart(Client client) {
        Log.d(TAG, "allocateAndStart.");

        this.client = client;

        handlerThread = new HandlerThread("video-filter");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // With the stored size at 0, any real size differs, so the first dequeueInputBuffer builds
        // the output Surface.
        width = 0;
        height = 0;


        // The caller waits until the runnable has created surfaceTexture, so a getSurfaceTexture
        // call made after this method returns sees it.
        final CountDownLatch latch = new CountDownLatch(1);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eglBase = EglBase.a(null, EglBase.d);

                // On a RuntimeException from these two calls, g is called on the wrapper and the
                // exception leaves the runnable.
                try {
                    eglBase.b();
                    eglBase.i();
                } catch (RuntimeException e) {
                    eglBase.g();
                    throw e;
                }

                // SurfaceTexture needs a texture name at construction; detaching right after frees
                // it, so onFrameAvailable can attach it to a texture in the shared context
                // instead.
                textureId = GlUtil.b(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                surfaceTexture = new SurfaceTexture(textureId);
                // The SurfaceTexture is built on the handler thread, which has a Looper, so frame
                // callbacks arrive on that thread in order with setOutputSurface and
                // releaseResources.
                surfaceTexture.setOnFrameAvailableListener(VideoFilterSurfaceTextureByByte.this);
                surfaceTexture.detachFromGLContext();

                // The wrapper used for all output drawing is built from eglBase's c() result.
                sharedEglBase = EglBase.a(eglBase.c(), EglBase.f);
                isEgl14 = EglBase14.l();

                // Any earlier renderer gets b called before it is replaced.
                if (glRender != null) {
                    glRender.b();
                }
                glRender = new STGLRender();
                glRender.a(0, true, true);

                onRenderReady();
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        stopped = false;
    }

    @Override
    protected void stopAndDeAllocate() {
        Log.d(TAG, "stopAndDeAllocate.");

        // Set before the teardown is posted, so frames that arrive in between are dropped.
        stopped = true;

        final CountDownLatch latch = new CountDownLatch(1);

        handler.post(new Runnable() {
            @Override
            public void run() {
                onStopping();
                releaseResources();

                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The handler is cleared and the thread quit only after the teardown runnable has
        // finished, and the client is destroyed last.
        handler = null;

        handlerThread.quit();
        handlerThread = null;

        client.destroy();
        client = null;
    }

    @Override
    protected int dequeueInputBuffer(final int width, final int height, int stride) {
        Log.d(TAG, "dequeueInputBuffer, width : " + width + " , height : " + height + " , stride :" + stride);
        if(stride != width * 4){
            return -1;
        }

        if (this.width != width || this.height != height) {
            // The client must accept the new size first; if it refuses, the stored size stays the
            // same and the next call tries again.
            if (client.dequeueInputBuffer(width, height, stride) < 0) {
                return -1;
            }

            this.width = width;
            this.height = height;

            // The rebuild is posted to the handler thread and awaited, so the new output Surface
            // exists before 0 is returned.
            final SurfaceTexture clientTexture = client.getSurfaceTexture();
            final CountDownLatch latch = new CountDownLatch(1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setOutputSurface(clientTexture, width, height);

                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * No byte buffers are handed out; frames reach the filter through getSurfaceTexture, so the
     * buffer methods do nothing.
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
    protected int supportBufferType() {
        return 8;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        if (stopped) {
            return;
        }

        sharedEglBase.i();
        if(glRectDrawer == null){
            glRectDrawer = new GlRectDrawer();
        }
        // On the first frame after a start or resize, a new external texture is created and the
        // input SurfaceTexture is attached to it.
        if (outputTextureId == 0) {
            outputTextureId = GlUtil.b(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            surfaceTexture.attachToGLContext(outputTextureId);
        }
        SurfaceTexture inputTexture = this.surfaceTexture;
        if (null != inputTexture && !stopped) {
            try {
                // A failed update is printed and ignored, so processing goes on with the last
                // latched image.
                inputTexture.updateTexImage();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            long timestamps = surfaceTexture.getTimestamp();

            // Reallocated whenever the output size changes, so the capacity always equals
            // width*height*4.
            if (pixelBuffer == null ||
                    pixelBuffer.capacity() != (outputWidth * outputHeight * 4)) {
                pixelBuffer = ByteBuffer.allocate(outputWidth * outputHeight * 4);
            }
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            ((Buffer) pixelBuffer).rewind();
            int text = glRender.a(outputTextureId, pixelBuffer);
            senseTimeManager.setFrameData(pixelBuffer.array(), outputWidth, outputHeight);
            int resultTextureID = senseTimeManager.getTextureId(text, outputWidth, outputHeight);
            // Only a positive texture id is drawn and presented; otherwise this frame shows
            // nothing new.
            if (resultTextureID > 0) {
                GLES20.glViewport(0, 0, outputWidth, outputHeight);
                glRender.a(resultTextureID);
                // The EGL14 path passes the frame's SurfaceTexture timestamp along with the buffer
                // swap.
                if (isEgl14) {
                    ((EglBase14) sharedEglBase).a(timestamps);
                } else {
                    sharedEglBase.k();
                }
                sharedEglBase.j();
            }
        }
    }

    @Override
    protected void onProcessCallback(int index, int width, int height, long timestamp_100n) {

    }

    /**
     * Runs on the handler thread with stopped set, so no frame is handled while the shared context
     * and output Surface are swapped.
     */
    private void setOutputSurface(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, "setOutputSurface, width : " + width + " , height : " + height);

        stopped = true;

        if (sharedEglBase.d()) {
            sharedEglBase.i();

            // The old output texture is deleted and the input detached, so the next frame attaches
            // again from scratch.
            if (outputTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{outputTextureId}, 0);
                outputTextureId = 0;
                this.surfaceTexture.detachFromGLContext();
            }
            sharedEglBase.k();
            sharedEglBase.g();
            sharedEglBase.j();
        }

        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }

        // setDefaultBufferSize exists only from API 15.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }

        if (surfaceTexture == null) {
            surfaceTexture = client.getSurfaceTexture();
        }

        outputSurface = new Surface(surfaceTexture);

        outputWidth = width;
        outputHeight = height;

        // Both size pairs hold the same values here, so glRender.b gets identical output and frame
        // sizes.
        this.width = outputWidth;
        this.height = outputHeight;

        sharedEglBase.a(outputSurface);
        sharedEglBase.i();
        glRender.b();
        glRender.c();
        glRender.a(0, true, true);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        glRender.b(outputWidth, outputHeight, this.width, this.height);
        glRender.a(this.width, this.height);
        sharedEglBase.j();

        stopped = false;
    }

    /**
     * Called only on the handler thread during teardown, after stopped is set; each GL object is
     * deleted under the wrapper it was created with.
     */
    private void releaseResources() {
        surfaceTexture.release();
        surfaceTexture = null;
        glRender.b();


        eglBase.i();
        // textureId belongs to eglBase, so it is deleted before h is called on that wrapper and it
        // is dropped.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        eglBase.h();
        eglBase = null;


        // outputTextureId is deleted only when d() on the shared wrapper returns true.
        if (sharedEglBase.d()) {
            sharedEglBase.i();
            if (outputTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{outputTextureId}, 0);
                outputTextureId = 0;
            }
        }


        sharedEglBase.h();
        sharedEglBase = null;


        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
    }

    /**
     * Empty hook, called at the end of setup on the handler thread.
     */
    private void onRenderReady() {

    }

    /**
     * Empty hook, called on the handler thread before resources are released.
     */
    private void onStopping() {

    }
}
