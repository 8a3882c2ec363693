/*
 * Filters engine frames on one private HandlerThread through a SenseTime manager supplied at
 * construction. allocateAndStart builds the EGL wrappers, a texture and the input SurfaceTexture,
 * then calls the manager's d; dequeueInputBuffer rebuilds the output Surface on a size change and
 * passes the new size to the manager's a. Each frame that lands in the SurfaceTexture is latched,
 * its texture and pixelBuffer go to glRender, and the manager receives the pixel array and
 * texture; a positive result texture is drawn and presented. stopAndDeAllocate calls the manager's
 * g and then releases the GL objects. Every cross-thread call blocks on a CountDownLatch, and the
 * stopped flag skips frames during rebuilds and teardown.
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

public class VideoFilterSurfaceTextureByST extends ZegoVideoFilter implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "FilterSurfaceTexture";

    /**
     * Its SurfaceTexture is the output target; it is destroyed at the very end of
     * stopAndDeAllocate.
     */
    private Client client = null;
    private HandlerThread handlerThread = null;
    /**
     * Volatile because engine threads post through it while stopAndDeAllocate sets it to null.
     */
    private volatile Handler handler = null;
    private EglBase eglBase = null;
    private EglBase sharedEglBase = null;
    /**
     * Size last accepted by dequeueInputBuffer; a mismatch triggers an output rebuild.
     */
    private int width = 0;
    private int height = 0;
    private int outputWidth = 0;
    private int outputHeight = 0;
    /**
     * Created detached on the handler thread and attached to outputTextureId lazily in
     * onFrameAvailable.
     */
    private SurfaceTexture surfaceTexture = null;
    private int textureId = 0;
    /**
     * Zero until the first frame after a start or resize, which attaches the input texture to a
     * new name.
     */
    private int outputTextureId = 0;
    private Surface outputSurface = null;
    private boolean isEgl14 = false;
    /**
     * While true, onFrameAvailable returns at once; it is set during rebuilds and teardown.
     */
    private boolean stopped = false;
    private STGLRender glRender = null;
    private SenseTimeManagerForFilter senseTimeManager;
    private GlRectDrawer glRectDrawer;
    /**
     * Heap buffer whose backing array goes to the SenseTime manager each frame; e.g. 1280x720
     * takes 3,686,400 bytes.
     */
    private ByteBuffer pixelBuffer;


    VideoFilterSurfaceTextureByST(Context context,
                                  SenseTimeManagerForFilter em) {
        senseTimeManager = em;
    }

    @Override
    protected void allocateAndStart(Client client) {
        Log.d(TAG, "allocateAndStart.");

        this.client = client;

        handlerThread = new HandlerThread("video-filter");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // A stored size of 0 forces the first dequeueInputBuffer to build the output Surface.
        width = 0;
        height = 0;


        // Blocks the caller until surfaceTexture exists, so getSurfaceTexture afterwards does not
        // return null.
        final CountDownLatch latch = new CountDownLatch(1);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eglBase = EglBase.a(null, EglBase.d);

                // If either call throws, g is called on the wrapper and the exception propagates
                // out of the runnable.
                try {
                    eglBase.b();
                    eglBase.i();
                } catch (RuntimeException e) {
                    eglBase.g();
                    throw e;
                }

                // The texture name only lets the SurfaceTexture be constructed; detaching frees it
                // to be attached later in the shared context.
                textureId = GlUtil.b(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                surfaceTexture = new SurfaceTexture(textureId);
                // Built on a Looper thread, so frame callbacks run on the handler thread too.
                surfaceTexture.setOnFrameAvailableListener(VideoFilterSurfaceTextureByST.this);
                surfaceTexture.detachFromGLContext();

                sharedEglBase = EglBase.a(eglBase.c(), EglBase.f);
                isEgl14 = EglBase14.l();

                if (glRender != null) {
                    glRender.b();
                }
                glRender = new STGLRender();
                glRender.a(0, true, true);
                // The manager's d runs on the handler thread after the renderer exists and before
                // the caller is released.
                senseTimeManager.onSurfaceCreated2();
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

        // Frames arriving before the teardown runnable runs are dropped.
        stopped = true;

        final CountDownLatch latch = new CountDownLatch(1);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The manager's g runs before the GL objects are released, on the same thread as
                // its setup call.
                senseTimeManager.onSurfaceDestroyed2();
                releaseResources();

                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Cleared only once teardown has finished on the thread; the client is destroyed last.
        handler = null;

        handlerThread.quit();
        handlerThread = null;

        client.destroy();
        client = null;
    }

    @Override
    protected int dequeueInputBuffer(final int width, final int height, int stride) {
        Log.d(TAG, "dequeueInputBuffer, width : " + width + " , height : " + height + " , stride :" + stride);
        // Only strides of exactly width*4 bytes are accepted; e.g. width 720 needs 2880.
        if(stride != width * 4){
            return -1;
        }

        if (this.width != width || this.height != height) {
            // If the client rejects the size, -1 is returned and the stored size stays, so the
            // change is retried next time.
            if (client.dequeueInputBuffer(width, height, stride) < 0) {
                return -1;
            }

            this.width = width;
            this.height = height;

            final SurfaceTexture clientTexture = client.getSurfaceTexture();
            final CountDownLatch latch = new CountDownLatch(1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setOutputSurface(clientTexture, width, height);
                    // The manager gets the new size right after the output Surface is rebuilt, on
                    // the handler thread.
                    senseTimeManager.setViewPort(width, height);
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
        // After start or a resize, the input texture is reattached to a new external texture.
        if (outputTextureId == 0) {
            outputTextureId = GlUtil.b(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            surfaceTexture.attachToGLContext(outputTextureId);
        }
        SurfaceTexture inputTexture = this.surfaceTexture;
        if (null != inputTexture && !stopped) {
            try {
                // A failed update is only printed; the frame goes on with the last image.
                inputTexture.updateTexImage();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            long timestamps = surfaceTexture.getTimestamp();

            // Resized whenever the output size changes: capacity always equals
            // outputWidth*outputHeight*4.
            if (pixelBuffer == null ||
                    pixelBuffer.capacity() != (outputWidth * outputHeight * 4)) {
                pixelBuffer = ByteBuffer.allocate(outputWidth * outputHeight * 4);
            }
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            ((Buffer) pixelBuffer).rewind();
            int text = glRender.a(outputTextureId, pixelBuffer);
            // The manager receives the pixel array and then the texture id, both at the output
            // size.
            senseTimeManager.setFrameData(pixelBuffer.array(), outputWidth, outputHeight);
            int resultTextureID = senseTimeManager.getTextureId(text, outputWidth, outputHeight);
            // Only a positive texture id is drawn and presented.
            if (resultTextureID > 0) {
                GLES20.glViewport(0, 0, outputWidth, outputHeight);
                glRender.a(resultTextureID);
                // On the EGL14 path the swap carries the SurfaceTexture's frame timestamp.
                if (isEgl14) {
                    ((EglBase14) sharedEglBase).a(timestamps);
                } else {
                    sharedEglBase.k();
                }
                sharedEglBase.j();
            }
        }
    }

    /**
     * Runs on the handler thread; with stopped set, no frame touches the shared context while the
     * Surface is replaced.
     */
    private void setOutputSurface(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, "setOutputSurface, width : " + width + " , height : " + height);

        stopped = true;

        if (sharedEglBase.d()) {
            sharedEglBase.i();

            // Deleting the output texture and detaching the input makes the next frame attach
            // again.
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

        // setDefaultBufferSize requires API 15 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }

        if (surfaceTexture == null) {
            surfaceTexture = client.getSurfaceTexture();
        }

        outputSurface = new Surface(surfaceTexture);

        outputWidth = width;
        outputHeight = height;

        // Output and frame sizes are equal here, so glRender.b gets the same size twice.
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
     * Runs on the handler thread after stopped is set; it frees the input texture, both GL texture
     * names and the output Surface.
     */
    private void releaseResources() {
        surfaceTexture.release();
        surfaceTexture = null;
        glRender.b();


        eglBase.i();
        // textureId was created under eglBase, so it is deleted before h is called on that
        // wrapper.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        eglBase.h();
        eglBase = null;


        // The output texture is deleted only when d() on the shared wrapper is true.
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

    @Override
    protected void onProcessCallback(int index, int width, int height, long timestamp_100n) {

    }

}
