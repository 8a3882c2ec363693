/* Stand-in for SVGA's parsed animation: keeps the file's bytes and plays as a fixed 1 s, 20 fps clip (the stand-in does not decode SVGA frames). */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;
    private final int fps = 20;
    private final int frames = 20;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public int getByteCount() {
        return data == null ? 0 : data.length;
    }
}
