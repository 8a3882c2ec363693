/*
 * The shared detectors by kind: 1 checks a view's background, 2 an ImageView's source.
 */
package com.welnotix.android.framework.utils.watcher;

public final class DetectorFactory {

    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_IMAGE_SRC = 2;

    private static final Detector<?> BACKGROUND = new BackgroundDetecotor();
    private static final Detector<?> IMAGE_SRC = new ImagesrcDetector();

    private DetectorFactory() {
    }

    @SuppressWarnings("rawtypes")
    public static Detector getDetector(int type) {
        return type == TYPE_IMAGE_SRC ? IMAGE_SRC : BACKGROUND;
    }
}
