/*
 * Bundles an image size with a marker string. Both fields are public and are also exposed through
 * getters and setters.
 */
package com.welnotix.android.cloudapi.result;

public class PPImgExtra {
    /**
     * Defaults to this literal, so every new instance carries it until setMmPick replaces it.
     */
    public String mmPick = "mm-pick";
    public PPImgSize imageSize;

    public String getMmPick() {
        return mmPick;
    }

    public void setMmPick(String mmPick) {
        this.mmPick = mmPick;
    }

    public PPImgSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(PPImgSize imageSize) {
        this.imageSize = imageSize;
    }
}
