/*
 * Draws an image span vertically centred on its line of text, and can also draw a rounded
 * translucent backdrop with text beside the image. getSize reshapes the line's font metrics from
 * the drawable's height. It returns the drawable width, or the measured text width when showText
 * is set, and in that mode it caches drawableWidth and textWidth for draw to reuse. getSize must
 * therefore run before draw for the same span, which is the order the text layout calls them in.
 */
package com.welnotix.android.widget.common.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.welnotix.android.framework.utils.DisplayUtils;

public class CenterVerticalImageSpan extends ImageSpan {

    public CenterVerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public CenterVerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterVerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public boolean getShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * Pixel sizes come from DisplayUtils.toAutoSizePixels, so they scale with the screen rather
     * than being raw pixels.
     */
    private int textTopMargin = DisplayUtils.toAutoSizePixels(2);
    private boolean showText = false;
    int cornerRadius = DisplayUtils.toAutoSizePixels(13);
    int textWidth = 0;
    int drawableWidth = 0;
    int textOffsetY = DisplayUtils.toAutoSizePixels(4);

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect textRect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = textRect.bottom - textRect.top;

            // Centre the drawable against half of the font's line height
            int halfFontHeight = fontHeight / 2;
            // Example: a 40 px drawable and 30 px font give halfFontHeight 15, descent (40-15)/2 =
            // 12 and ascent -(55/2) = -27, so the line spans 39 px around the baseline.
            int descent = (drHeight - halfFontHeight) / 2;

            fm.top = fm.ascent = -((drHeight + halfFontHeight) / 2);
            fm.bottom = descent;
            fm.descent = descent;

        }

        // In text mode the span reserves room for the text only; the image is drawn inside that
        // width instead of adding its own.
        if (showText) {
            drawableWidth = textRect.right;
            textWidth = (int) paint.measureText(text, start, end);
            return textWidth;
        }

        return textRect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        //先画背景
        if (showText) {
            drawTextWithBackground(canvas, text, start, end, x, top, y, bottom, paint);
        }

        Drawable d = getDrawable();
        canvas.save();
        int transY = 0;
        // Example: top 0, bottom 60 and a drawable bottom of 40 give transY = 20/2 + 0 = 10,
        // centring the image in the line box.
        transY = ((bottom - top) - d.getBounds().bottom) / 2 + top;
        // The extra top margin applies only to lines below the first (top > 0) whose box is taller
        // than the image.
        if (top > 0 && (bottom - top) > d.getBounds().bottom) {
            transY = transY + textTopMargin;
        }
        // In text mode the image is pushed right by half the corner radius so it sits inside the
        // backdrop's rounded edge.
        canvas.translate(showText ? x + cornerRadius / 2 : x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    //先画个背景，之后再画字
    private void drawTextWithBackground(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.save();
        int color = paint.getColor();
        paint.setColor(Color.parseColor("#80000000"));
        paint.setAntiAlias(true);
        // The shift by textOffsetY is undone by the later translate, so the text goes back onto
        // the baseline while the backdrop stays raised.
        canvas.translate(0, -textOffsetY);
        //先画个背景
        RectF rect = new RectF(x, paint.ascent() + y, textWidth + x, paint.ascent() + y + cornerRadius * 2);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        //再画字
        paint.setColor(Color.parseColor("#FFFFFF33"));
        //居中显示
        canvas.translate(drawableWidth / 2, textOffsetY);
        String textStr = text.toString();
        // The text is drawn from four characters past the first occurrence of "icon" up to end, so
        // that marker is left out of the visible label.
        canvas.drawText(text, textStr.indexOf("icon") + 4, end, x + cornerRadius, y, paint);
        // The paint is shared with the rest of the layout, so its original colour is put back
        // before returning.
        paint.setColor(color);
        canvas.restore();
    }
}
