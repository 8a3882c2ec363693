/*
 * A mutable width and height pair in floats, fixed at construction and changeable through setters.
 * There is no no-argument constructor, so both values must be given to create one.
 */
package com.welnotix.android.cloudapi.result;

public class PPImgSize {
    private float width;
    private float height;

    public PPImgSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
