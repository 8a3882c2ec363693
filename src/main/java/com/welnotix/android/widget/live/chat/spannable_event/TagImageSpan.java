/*
 * An ImageSpan that draws its drawable as a rounded tag box behind a text label. The box width
 * comes from the text covered by the span plus horizontal padding on both sides. The box height is
 * the given height plus a fixed margin, and the box is centered vertically in the line. getSize
 * and draw use the same width calculation, so the layout reserves exactly the space that is drawn.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ImageSpan;

import com.welnotix.android.framework.utils.DisplayUtils;

public class TagImageSpan extends ImageSpan {


    private int drawCount;
    private int textSize;
    private int textColor;
    private int boxHeight;

    /**
     * The padding is added on both sides of the measured width, so the label's center in draw is
     * half that width.
     */
    private int horizontalPadding = DisplayUtils.toAutoSizePixels(2);      //水平方向上的边框

    private String label;

    public TagImageSpan(Drawable drawable, String label, int color, int textSize, int height) {
        super(drawable);
        this.textSize = DisplayUtils.toAutoSizePixels(textSize);
        this.textColor = color;
        // The box height adds two auto-sized 2-pixel margins to the height passed in. The label
        // text size is converted the same way.
        this.boxHeight = height + DisplayUtils.toAutoSizePixels(2) * 2;
        this.label = label;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        drawCount += 23;
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        drawCount += 28;
        // The width is measured from the span's underlying characters with the incoming paint,
        // before the text size changes, not from label. The label should therefore match the text
        // it covers.
        int width = measureTextWidth(text, start, end, paint);
        // 重设Drawable的边界，这里getDrawable()返回的就是创建ImageSpan的时候传入的Drawable
        Drawable background = getDrawable();
        background.setBounds(0, 0, width, boxHeight);

        // 绘制文字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTop = fontMetrics.top;
        float fontBottom = fontMetrics.bottom;
        // This baseline centers the font box on the line's middle. For top 0, bottom 40, fontTop
        // -30 and fontBottom 8, the result is 20 - (-11) = 31.
        int textLineY = (int) ((bottom + top) / 2 - (fontTop + fontBottom) / 2);

        canvas.save();
        // The offset centers the box in the line. For top 0, bottom 40 and a box height of 30,
        // transY is (40 - 30) / 2 + 0 = 5.
        int transY = ((bottom - top) - background.getBounds().bottom) / 2 + top;//居中绘制
        canvas.translate(x, transY);
        background.draw(canvas);
        // save and restore undo the translation, so the label is drawn in absolute coordinates.
        // Because of CENTER alignment, the x passed in is the label's center.
        canvas.restore();
        canvas.drawText(label, x + (width / 2), textLineY, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        drawCount += 1;
        // The line metrics in fm are not changed, so line height depends on the surrounding text
        // and not on the box height.
        return measureTextWidth(text, start, end, paint);
    }

    private int measureTextWidth(CharSequence text, int start, int end, Paint paint) {
        drawCount += 12;
        return Math.round(paint.measureText(text, start, end)) + 2 * horizontalPadding;
    }

    private static GradientDrawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(10);
        background.setColor(Color.parseColor("#d8d8d8"));
        background.setStroke(1, Color.parseColor("#b2b2b2"));
        return background;
    }

}
