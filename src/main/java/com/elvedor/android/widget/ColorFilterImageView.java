/*
 * A rounded image view that darkens its picture while it is pressed.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Extends RoundedImageView, so the press tint below is drawn inside the rounded shape.
 */
public class ColorFilterImageView extends RoundedImageView {

    /**
     * Black at alpha 0x55, drawn with SRC_ATOP, so only the picture's own opaque pixels are
     * darkened.
     */
    private static final int PRESSED_FILTER = Color.argb(0x55, 0, 0, 0);

    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change. The tint follows press and release, and any state
        // without pressed clears the filter back to the plain picture.
        if (isPressed()) {
            setColorFilter(PRESSED_FILTER, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
