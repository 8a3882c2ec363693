/*
 * Stand-in for ShadowLayout (com.lihang): a FrameLayout that draws a rounded background with a soft
 * shadow round it. XML attributes: hl_cornerRadius, hl_shadowLimit (shadow width, also the inner
 * padding), hl_shadowColor, hl_layoutBackground.
 */
package com.lihang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Arrays;

public class ShadowLayout extends FrameLayout {
    private static final String[] ATTRS = {"hl_cornerRadius", "hl_shadowLimit", "hl_shadowColor", "hl_layoutBackground"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;
    private float shadowLimit;
    private int shadowColor = Color.parseColor("#2a000000");
    private int background = Color.WHITE;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        readAttrs(context, attrs);
        int pad = (int) shadowLimit;
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    /**
     * Only these four attributes are read, looked up by name in the app package, and none at all
     * when any of them is undefined; the ShadowLayout library also takes shadow offsets, per-side
     * hiding and more hl_ attributes, which are ignored here.
     */
    private void readAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        if (sorted[0] == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            cornerRadius = a.getDimension(Arrays.binarySearch(sorted, ids[0]), 0f);
            shadowLimit = a.getDimension(Arrays.binarySearch(sorted, ids[1]), 0f);
            shadowColor = a.getColor(Arrays.binarySearch(sorted, ids[2]), shadowColor);
            background = a.getColor(Arrays.binarySearch(sorted, ids[3]), background);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = shadowLimit;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(background);
        if (shadowLimit > 0) {
            paint.setShadowLayer(shadowLimit / 2f, 0f, 0f, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
