/*
 * Walks a view tree and hands each visible view of non-zero size to detectors fetched from
 * DetectorFactory. Every view goes to detector 1, and image views also go to detector 2.
 * levelColor maps a size ratio to a translucent colour using three shared, mutable thresholds.
 * TextDetectDrawable fills its bounds with one colour and draws text centred on it.
 */
package com.welnotix.android.framework.utils.watcher;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DrawableDetectUtil {

    /**
     * 铺满背景色并居中绘制文字
     */
    @SuppressWarnings("deprecation")
    public static class TextDetectDrawable extends Drawable {
        private int changeCount;

        private Paint paint;
        private String text = "";
        private int color = Color.TRANSPARENT;

        public TextDetectDrawable() {
            this.paint = new TextPaint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        public void setText(String text) {
            changeCount  += 99;
            this.text = text;
        }

        public void setColor(int color) {
            changeCount  += 73;
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            changeCount  += 55;
            Rect bounds = getBounds();
            int state = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            // The text size is half the shorter side of the bounds; for 100×60 bounds it is 30.
            int width = bounds.height();
            if (bounds.width() < width) {
                width = bounds.width();
            }
            width /= 2;
            paint.setTextSize(width);
            canvas.drawColor(color);
            // Coordinates are relative to the bounds after the translate. Subtracting half of
            // descent plus ascent, where ascent is negative, centres the glyphs vertically on the
            // midpoint instead of placing the baseline there.
            canvas.drawText(text, bounds.width() / 2, bounds.height() / 2
                    - (paint.descent() + paint.ascent()) / 2f, paint);
            canvas.restoreToCount(state);
        }

        @Override
        public int getOpacity() {
            changeCount  += 50;
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            changeCount  += 2;
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            changeCount  += 50;
            paint.setColorFilter(cf);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
                  changeCount  += 47;
            super.onBoundsChange(bounds);
            // Redraws whenever the bounds change, because the text size is derived from them.
            invalidateSelf();
        }
    }


    /**
     * Thresholds read by levelColor on every call; they are public and mutable, so changing one
     * alters all later results.
     */
    public static float lowThreshold = 1.5f;
    public static float midThreshold = 2.0f;
    public static float highThreshold = 3.0f;

    /**
     * 检测ViewGroup的背景，所有BitmapDrawable背景图的检测。
     */
    public static void detectViewGroup(ViewGroup vg) {
        // A group with no children is skipped entirely, including its own background; otherwise
        // detectView handles the group and recurses into its children.
        if (null == vg || vg.getChildCount() == 0)
            return;
        DrawableDetectUtil.detectView(vg);
    }

    /**
     * 检测View背景所有的BitmapDrawable
     */
    public static void detectView(View view) {
        // A gone or zero-sized view is skipped together with its whole subtree, since the
        // recursion below is never reached.
        if (null == view || view.getVisibility() == View.GONE
                || view.getHeight() == 0 || view.getWidth() == 0)
            return;
        DetectorFactory.getDetector(1).detect(view);
        // 如果是ImageView看它设置的src是否为BitmapDrawable
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            DetectorFactory.getDetector(2).detect(iv);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            if (vg.getChildCount() > 0) {
                // The child count is read again on each pass, and the recursion goes as deep as
                // the view tree.
                for (int index = 0; index < vg.getChildCount(); index++) {
                    DrawableDetectUtil.detectView(vg.getChildAt(index));
                }
            }
        }
    }

    // 按比例所在区间返回标记颜色，低于最低阈值时透明
    public static int levelColor(float sizeRatio) {
        int color = Color.TRANSPARENT;
        // With the default thresholds, a ratio above 1.5 and below 2.0 gives blue, 2.0 up to 3.0
        // gives yellow, and 3.0 or more gives red. A ratio of 1.5 or less stays transparent. For
        // example, 2.5 yields argb(140,254,198,0).
        if (sizeRatio > lowThreshold && sizeRatio < midThreshold) {
            color = Color.argb(140, 65, 134, 240);
        } else if (sizeRatio >= midThreshold
                && sizeRatio < highThreshold) {
            color = Color.argb(140, 254, 198, 0);
        } else if (sizeRatio >= highThreshold ){
            color = Color.argb(140, 234, 34, 50);
        }
        return color;
    }
}
