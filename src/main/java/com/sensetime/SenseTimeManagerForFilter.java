/*
 * Filter-mode manager. setFrameData stores the camera frame and its size in the shared base
 * fields. onGetBuffer copies processed bytes into outputBuffer while no sticker path is set.
 * initTextures lazily creates three 2D textures at the stored view size. onSurfaceDestroyed2 runs
 * the base release, then deletes those textures and drops the buffers.
 */
package com.sensetime;

import android.content.Context;
import android.opengl.GLES20;

import com.sensetime.utils.gl.GlUtil;
import com.sensetime.utils.gl.contract.IGetBufferCallback;

public class SenseTimeManagerForFilter extends BaseSenseTimeManager implements IGetBufferCallback {

    private static final String TAG2 = "SenseTimeManager";

    private static final int MAX_BUFFER_SIZE = 100;

    // Width and height of frame data
    private int frameWidth;
    private int frameHeight;

    private int viewWidth2;
    private int viewHeight2;
    private volatile boolean sizeChanged = false;

    private byte[] grayBuffer;
    private byte[] outputBuffer;

    private int[] textureA;
    private int[] textureB;
    private int[] textureC;

    private int textureId;

    private int filterLevel = 1;

    public SenseTimeManagerForFilter(Context context) {
        super(context);
    }

    public void setFrameData(byte[] frameData, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Writes the volatile base field without frameLock, so the width, height and array are not
        // published as one unit.
        this.frameData = frameData;
    }

    @Override
    public void onGetBuffer(byte[] data) {
        // outputBuffer must be at least data.length long, or System.arraycopy throws
        // IndexOutOfBoundsException.
        if (!hasStickerPath && data != null && outputBuffer != null) {
            System.arraycopy(data, 0, outputBuffer, 0, data.length);
        }
    }

    /**
     * Ignores all three arguments and returns the stored textureId field.
     */
    public int getTextureId(int textureId, int texWidth, int texHeight) {
        return this.textureId;
    }

    private void updateViewSize(int width, int height) {
        // sizeChanged forces the stored size to refresh even when it is equal. Textures that
        // already exist keep the size they were created with until onSurfaceDestroyed2 deletes
        // them.
        if (viewWidth2 != width || viewHeight2 != height || sizeChanged) {
            viewWidth2 = width;
            viewHeight2 = height;
            sizeChanged = false;
        }
        initTextures();
    }

    private void initTextures() {
        if (textureA == null) {
            textureA = new int[1];
            GlUtil.createTextures(viewWidth2, viewHeight2, textureA, GLES20.GL_TEXTURE_2D);
        }

        if (textureB == null) {
            textureB = new int[1];
            GlUtil.createTextures(viewWidth2, viewHeight2, textureB, GLES20.GL_TEXTURE_2D);
        }

        if (textureC == null) {
            textureC = new int[1];
            GlUtil.createTextures(viewWidth2, viewHeight2, textureC, GLES20.GL_TEXTURE_2D);
        }
    }

    @Override
    public void onSurfaceDestroyed2() {
        // Base release runs before the GL textures are deleted. The deletes need the GL context
        // still current on this thread.
        super.onSurfaceDestroyed2();
        if (textureA != null) {
            GLES20.glDeleteTextures(1, textureA, 0);
            textureA = null;
        }

        if (textureB != null) {
            GLES20.glDeleteTextures(1, textureB, 0);
            textureB = null;
        }

        if (textureC != null) {
            GLES20.glDeleteTextures(1, textureC, 0);
            textureC = null;
        }

        if (grayBuffer != null) {
            grayBuffer = null;
        }

        // Swaps in an empty array under frameLock rather than null, so readers see zero length
        // instead of a null frame.
        synchronized (frameLock) {
            if (frameData != null) {
                frameData = new byte[0];
            }
        }

        if (outputBuffer != null) {
            outputBuffer = new byte[0];
        }
    }
}
