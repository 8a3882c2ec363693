// Stand-in for the Zego SDK screencapture.ve_gl rectangle drawer (not served): draws nothing (renderer), frames stay unchanged.
package com.zego.zegoavkit2.screencapture.ve_gl;

public class GlRectDrawer {
    public void drawTexture(int textureId, float[] matrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {}
    public void drawOes(int textureId, float[] matrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {}
    public void drawRgb(int textureId, float[] matrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {}
    public void release() {}
}
