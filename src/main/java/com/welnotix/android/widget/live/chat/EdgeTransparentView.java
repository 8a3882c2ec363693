/*
 * Fades a FrameLayout's children out toward chosen edges by drawing each child into an offscreen
 * layer and then erasing a gradient strip along each edge with a DST_OUT paint. Attributes read at
 * construction choose the edges and the strip length. onSizeChanged caches the size that drawChild
 * uses to place the strips. One vertical gradient shader serves every edge because the canvas is
 * rotated before each strip is drawn.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;

/**
 * 子视图边缘渐变透明覆盖
 *
 */
public class EdgeTransparentView extends FrameLayout {

    /**
     * Bit flags combined in the edges attribute; an edges value of 0 fades all four edges.
     */
    private static final int TOP_EDGE = 1;
    private static final int BOTTOM_EDGE = 1 << 1;
    private static final int RIGHT_EDGE = 1 << 2;
    private static final int LEFT_EDGE = 1 << 3;

    private int edges;
    private int viewWidth;
    private int viewHeight;

    private Paint paint;
    private float fadeLength;
    /**
     * Opaque at the strip's outer end and clear at its inner end; under DST_OUT, alpha 1 erases
     * the child completely and alpha 0 leaves it untouched.
     */
    private int[] gradientColors = new int[]{Color.WHITE, Color.TRANSPARENT};
    private float[] gradientPositions = new float[]{0f, 1f};

    public EdgeTransparentView(Context context) {
        this(context, null);
    }

    public EdgeTransparentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransparentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性及画笔
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the child's pixels scaled by one minus the paint's alpha, so drawing turns
        // child pixels transparent instead of painting over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EdgeTransparentView);
        edges = ta.getInt(0, 0);
        // Index 0 of the styleable holds the edge flags and index 1 the fade length; the default
        // length is 20 passed through DisplayUtils.toAutoSizePixels.
        fadeLength = ta.getDimension(1, DisplayUtils.toAutoSizePixels(20));
        ta.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateGradientShader();

        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * 渐变透明效果
     */
    private void updateGradientShader() {
        // The gradient runs from y=0 to y=fadeLength in local coordinates, so it depends only on
        // fadeLength; CLAMP keeps it transparent beyond the strip.
        Shader shader = new LinearGradient(0, 0, 0, fadeLength, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The layer confines the DST_OUT erasing to this child's pixels; without it the strips
        // would punch through whatever lies behind this view. Restoring to saveCount composites
        // the faded result back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean draw = super.drawChild(canvas, child, drawingTime);

        // 顶部透明覆盖
        if (edges == 0 || (edges & TOP_EDGE) != 0) {
            canvas.drawRect(0, 0, viewWidth, fadeLength, paint);
        }

        // 底部透明覆盖
        if (edges == 0 || (edges & BOTTOM_EDGE) != 0) {
            int rc0 = canvas.save();
            // Rotating half a turn about the centre maps the top strip onto the bottom edge, with
            // the opaque end now at the bottom.
            canvas.rotate(180f, viewWidth / 2, viewHeight / 2);
            canvas.drawRect(0, 0, viewWidth, fadeLength, paint);

            canvas.restoreToCount(rc0);
        }

        // On a non-square view a quarter turn about the centre does not put the strip on the side,
        // so the strip is shifted and widened by half the height difference. Example: 100x300
        // gives diff 100, the rect spans x=-100 to 200, and after the 90 degree turn it covers x
        // from 100-fadeLength to 100 over the full 300 height.
        int diff = (viewHeight - viewWidth) / 2;

        // 右侧透明覆盖
        if (edges == 0 || (edges & RIGHT_EDGE) != 0) {
            int rc0 = canvas.save();
            canvas.rotate(90f, viewWidth / 2, viewHeight / 2);
            canvas.translate(0, diff);
            canvas.drawRect(0 - diff, 0, viewWidth + diff, fadeLength, paint);

            canvas.restoreToCount(rc0);
        }

        // 左侧透明覆盖
        if (edges == 0 || (edges & LEFT_EDGE) != 0) {
            int rc0 = canvas.save();
            canvas.rotate(270f, viewWidth / 2, viewHeight / 2);
            canvas.translate(0, diff);
            canvas.drawRect(0 - diff, 0, viewWidth + diff, fadeLength, paint);

            canvas.restoreToCount(rc0);
        }
        canvas.restoreToCount(saveCount);
        return draw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
