// Stand-in for the SenseTime SDK GL renderer (not served): conversions return the input texture, so frames pass through.
// Callers use the long names and the short ones (a/b/c); both are here.
package com.sensetime.utils.gl;

import java.nio.ByteBuffer;

public class STGLRender {
    private int width, height;

    public void init(int width, int height) { this.width = width; this.height = height; }
    public void setSizes(int srcWidth, int srcHeight, int dstWidth, int dstHeight) { width = dstWidth; height = dstHeight; }
    public void setOrientation(int orientation, boolean flipH, boolean flipV) {}
    public int process(int textureId, ByteBuffer buffer) { return textureId; }
    public int preProcess(int textureId, ByteBuffer buffer) { return textureId; }
    public int onDrawFrame(int textureId) { return textureId; }
    public void reset() {}
    public void release() {}

    public void a(int width, int height) { init(width, height); }
    public void b(int srcWidth, int srcHeight, int dstWidth, int dstHeight) { setSizes(srcWidth, srcHeight, dstWidth, dstHeight); }
    public void a(int orientation, boolean flipH, boolean flipV) { setOrientation(orientation, flipH, flipV); }
    public int a(int textureId, ByteBuffer buffer) { return process(textureId, buffer); }
    public int a(int textureId) { return onDrawFrame(textureId); }
    public void b() { release(); }
    public void c() { reset(); }
}
