// Stand-in for the SenseTime SDK texture processor (not served): no GL work, frames pass through.
package com.sensetime.utils.gl;

public class TextureProcessor {
    private int width, height;
    public void init() {}
    public void setViewport(int width, int height) { this.width = width; this.height = height; }
    public int process(int textureId) { return textureId; }
    public void release() {}
}
