// Stand-in for the Zego SDK screencapture.ve_gl GL helper (not served): texture/framebuffer names are handed out without a GL context.
package com.zego.zegoavkit2.screencapture.ve_gl;

import java.util.concurrent.atomic.AtomicInteger;

public class GlUtil {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    public static int generateTexture(int target) { return NEXT.getAndIncrement(); }
    /** generateTexture under the short name callers use. */
    public static int b(int target) { return generateTexture(target); }
    public static int generateFrameBuffer(int textureId) { return NEXT.getAndIncrement(); }

    public static void createTextures(int width, int height, int[] textures, int format) {
        for (int i = 0; i < textures.length; i++) textures[i] = NEXT.getAndIncrement();
    }

    public static void checkGlError(String op) {}
}
