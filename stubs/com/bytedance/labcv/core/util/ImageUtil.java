// Stand-in for the ByteDance labcv effect SDK image/texture helper (not served): hands out output texture names; no GL work.
package com.bytedance.labcv.core.util;

public class ImageUtil {
    private int next = 1000;

    public int prepareTexture(int width, int height) { return next++; }
    public int a(int width, int height) { return prepareTexture(width, height); }
    public void release() {}
    public void b() { release(); }
}
