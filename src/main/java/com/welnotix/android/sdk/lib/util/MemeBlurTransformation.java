/*
 * Glide blur of the app (cover backgrounds): a blur of the given radius on an image scaled down
 * by sampling first.
 */
package com.welnotix.android.sdk.lib.util;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MemeBlurTransformation extends BlurTransformation {

    public MemeBlurTransformation(int radius, int sampling) {
        super(radius, sampling);
    }
}
