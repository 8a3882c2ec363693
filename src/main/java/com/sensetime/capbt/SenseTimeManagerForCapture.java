/*
 * Capture-mode manager. initTextures lazily creates three 2D textures sized by textureWidth and
 * textureHeight. onGetBuffer copies processed bytes into outputBuffer while the base
 * hasStickerPath flag is false. The onSurfaceDestroyed2 override has an empty body and does not
 * call super, so the base release is not triggered through this path.
 */
package com.sensetime.capbt;

import android.content.Context;
import android.opengl.GLES20;

import com.sensetime.BaseSenseTimeManager;
import com.sensetime.utils.gl.GlUtil;
import com.sensetime.utils.gl.contract.IGetBufferCallback;

public class SenseTimeManagerForCapture extends BaseSenseTimeManager implements IGetBufferCallback {

    private static final String TAG3 = "SenseTimeManager";

    private static final int MAX_BUFFER_SIZE = 100;

    // Width and height of frame data
    private int frameWidth;
    private int frameHeight;

    private int textureWidth;
    private int textureHeight;
    private volatile boolean sizeChanged = false;

    private int cameraId;
    private byte[] inputBuffer;
    private byte[] outputBuffer;

    private int[] textureA;
    private int[] textureB;
    private int[] textureC;

    private int filterLevel = 1;

    public SenseTimeManagerForCapture(Context context) {
        super(context);
    }

    private void initTextures() {
        if (textureA == null) {
            textureA = new int[1];
            GlUtil.createTextures(textureWidth, textureHeight, textureA, GLES20.GL_TEXTURE_2D);
        }

        if (textureB == null) {
            textureB = new int[1];
            GlUtil.createTextures(textureWidth, textureHeight, textureB, GLES20.GL_TEXTURE_2D);
        }

        if (textureC == null) {
            textureC = new int[1];
            GlUtil.createTextures(textureWidth, textureHeight, textureC, GLES20.GL_TEXTURE_2D);
        }
    }

    @Override
    public void onGetBuffer(byte[] data) {
        // The copy needs outputBuffer to be at least data.length long, or System.arraycopy throws.
        if (!hasStickerPath && data != null && outputBuffer != null) {
            System.arraycopy(data, 0, outputBuffer, 0, data.length);
        }
    }

    private void initBeauty() {
    }


    @Override
    public void onSurfaceDestroyed2() {
    }
}
