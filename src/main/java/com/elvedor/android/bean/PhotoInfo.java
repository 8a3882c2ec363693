/*
 * A picture of a feed post: url and its width and height in pixels.
 */
package com.elvedor.android.bean;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    public String url;
    public int w;
    public int h;

    public PhotoInfo() {
    }
}
