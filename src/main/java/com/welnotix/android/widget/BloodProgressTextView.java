/*
 * Draws a horizontal progress bar behind a TextView's text. The bar has three layers: a rounded
 * GradientDrawable background in progressBgColor, a rounded fill in secondProgressColor that runs
 * from the left edge to the progress fraction, and a stroked border. The three-argument
 * constructor reads the styled attributes and builds the paints, and onSizeChanged sizes
 * borderRect and the rounded clip path. onDraw clips to that path and paints the fill, then the
 * border, then the text. onLayout reapplies the background on every layout pass, and the setters
 * either refresh the background or invalidate the view.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valmenix.yuanquan.R;

/**
 * 可以设置血条背景的TextView类
 * <ul>
 * <li>可以自己设置进度，血条背景颜色，血条背景圆角大小，血条边框大小</li>
 * </ul>
 */
public class BloodProgressTextView extends TextView {
    /**
     * Kept only for the density lookups in dpToPx and spToPx.
     */
    private Context context;
    /**
     * Reused on every draw and rewritten in onDraw from borderWidth, endX and the height.
     */
    private RectF progressRect;
    /**
     * Covers the whole view from 0,0 to the width and height and is set in onSizeChanged; it is
     * both the clip outline and the border stroke path.
     */
    private RectF borderRect;
    /**
     * One shared drawable that refreshBackground recolors and reshapes, then sets as the view
     * background.
     */
    private GradientDrawable background = new GradientDrawable();

    private Paint secondProgressPaint;

    private Paint borderPaint;

    /**
     * Also serves as the default border color when that attribute is absent.
     */
    private int progressBgColor;
    private int secondProgressColor;
    /**
     * Corner radius in pixels, shared by the background, clip path, fill and border.
     */
    private int radius;
    private int borderWidth;
    private int borderColor;
    private int progress;
    /**
     * Defaults to 100 from attributes, and onDraw divides by it.
     */
    private int maxProgress;

    public BloodProgressTextView(Context context) {
        this(context, null);
    }

    public BloodProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The constructor never calls refreshBackground, so the background first appears here, on
        // the first layout.
        refreshBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke straddles this rect's edge, so the outer half of borderWidth lies outside the
        // view and is clipped.
        borderRect.set(0, 0, w, h);
        clipPath.reset();
        // The clip path takes the radius at the time of the size change, and a later size change
        // or setRadius rebuilds it.
        clipPath.addRoundRect(borderRect, radius, radius, Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This writes back into the field, so after a draw getProgress returns the clamped value.
        if(progress >= maxProgress) {
            progress = maxProgress;
        }
        // Fill end in pixels, for example width 200, borderWidth 2, progress 30 of 100: 2 + 0.3 *
        // 196 = 2 + 58.8, truncated to 60. If maxProgress is 0, progress is first clamped to 0,
        // and 0/0f is NaN, which casts to 0.
        final int endX = borderWidth + (int) (progress / (float) maxProgress * (getWidth() - borderWidth*2));
        // The clip is set before any drawing, so the fill, border and the text from super.onDraw
        // all stay inside the rounded outline.
        canvas.clipPath(clipPath);
        progressRect.set(borderWidth, borderWidth, endX, getHeight() - borderWidth);
        // With progress at 0 or below, no fill is drawn, since endX would not pass the left inset.
        if(progress > 0){
            canvas.drawRoundRect(progressRect, radius, radius, secondProgressPaint);
        }
        // The border is drawn after the fill so it sits on top of the fill's edge.
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
        // The text is drawn last, so it shows over the bar.
        super.onDraw(canvas);
    }

    Path clipPath;//为了解决进度不到最大边就圆角了，加一个剪切效果

    public BloodProgressTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BloodProgressTextView);


        // Values are read by index within the BloodProgressTextView styleable array; colors
        // default to 0, sizes to 0 px, the maximum to 100 and progress to 0.
        progressBgColor = a.getColor(3, 0);
        secondProgressColor = a.getColor(5, 0);
        radius = a.getDimensionPixelSize(4, 0);
        maxProgress = a.getInteger(1, 100);
        progress = a.getInteger(2, 0);
        borderWidth = a.getDimensionPixelSize(0, 0);
        borderColor = a.getColor(6, progressBgColor);

        //回收
        a.recycle();

        // Fill paint in the default FILL style.
        secondProgressPaint = new Paint();
        secondProgressPaint.setAntiAlias(true);
        secondProgressPaint.setDither(true);
        secondProgressPaint.setColor(secondProgressColor);

        // The stroke width is taken from borderWidth here and updated by setBorderWidth.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        // The rects and clipPath must exist before onSizeChanged, which writes into them.
        progressRect = new RectF();
        borderRect = new RectF();

        clipPath = new Path();

    }

    /**
     * 设置ProgressBgColor
     *
     * @param progressBgColor the progress bg color
     */
    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
        // Reapplies the background right away rather than waiting for the next layout.
        refreshBackground();
    }

    /**
     * 设置radius
     *
     * @param radius the radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
        clipPath.reset();
        clipPath.addRoundRect(borderRect, radius, radius, Path.Direction.CCW);
        refreshBackground();
        invalidate();
    }
    /**
     * 设置SecondProgressColor
     *
     * @param secondProgressColor the second progress color
     */
    public void setSecondProgressColor(int secondProgressColor) {
        this.secondProgressColor = secondProgressColor;
        // The paint carries the color, so it must be updated as well as the field.
        secondProgressPaint.setColor(secondProgressColor);
        invalidate();
    }
    /**
     * 设置BorderWidth
     *
     * @param borderWidth the border width
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        // borderWidth sets the fill inset and the span that endX is scaled over, so a redraw picks
        // up the change.
        invalidate();
    }
    /**
     * 获得MaxProgress
     *
     * @return max progress
     */
    public int getMaxProgress() {
        return maxProgress;
    }
    /**
     * 设置MaxProgress
     *
     * @param maxProgress the max progress
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // There is no check here; onDraw clamps progress to this value and handles 0 as described
        // there.
        invalidate();
    }

    /**
     * 获得Progress
     *
     * @return progress progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置Progress
     *
     * @param progress the progress
     */
    public void setProgress(int progress) {
        // No clamping happens here; onDraw clamps on the next draw.
        this.progress = progress;
        invalidate();
    }

    /**
     * 更新背景
     */
    @SuppressWarnings("deprecation")
    private void refreshBackground(){
        background.setColor(progressBgColor);
        background.setCornerRadius(radius);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    /**
     * Dp to px int.
     *
     * @param dp the dp
     *
     * @return px int
     */
    protected int dpToPx(float dp) {
        // The added 0.5 rounds to the nearest pixel, for example 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sp to px int.
     *
     * @param sp the sp
     *
     * @return px int
     */
    protected int spToPx(float sp) {
        // Same rounding as dpToPx, but with scaledDensity so the user's font scale is included.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
