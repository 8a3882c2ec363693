// Stand-in for RongCloud's io.rong.imlib.model.Size (not served): a width and height.
package io.rong.imlib.model;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
