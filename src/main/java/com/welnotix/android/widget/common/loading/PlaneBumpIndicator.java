/*
 * An indicator that draws one scaled bitmap and moves it vertically by the value an animator
 * reports. The bitmap is decoded once in the constructor at WIDTH_PX by HEIGHT_PX. The animator
 * built in createAnimators writes progress and asks the target to redraw, and draw translates the
 * bitmap by progress. release recycles the bitmap and clears the field, after which draw paints
 * nothing.
 */
package com.welnotix.android.widget.common.loading;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.widget.common.nineoldandroids.animation.Animator;
import com.welnotix.android.widget.common.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

class PlaneBumpIndicator extends BaseIndicatorController {

    static final int WIDTH_PX = DisplayUtils.toAutoSizePixels(145);
    static final int HEIGHT_PX = DisplayUtils.toAutoSizePixels(137);
    /**
     * The bump size; the host view adds it to its measured height.
     */
    static final int BUMP_PX = DisplayUtils.toAutoSizePixels(6);
    private Bitmap bitmap;
    /**
     * The vertical offset in pixels. It is written by the animator update and read in draw.
     */
    private float progress;
    private Matrix matrix = new Matrix();

    PlaneBumpIndicator(Resources resources) {
        bitmap = loadScaledBitmap(resources, R.drawable.plane_bump_indicator, WIDTH_PX, HEIGHT_PX);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bitmap != null) {
            canvas.save();
            // The matrix is reset on every frame so translations don't accumulate; only a y offset
            // is applied.
            matrix.reset();
            matrix.postTranslate(0, progress);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<Animator>();
        // The values passed are 0, BUMP_PX, 0, and the listener below feeds the reported value
        // into the draw offset.
        ValueAnimator scaleXAnim = ValueAnimator.b(0, BUMP_PX, 0);
        scaleXAnim.d(700);
        scaleXAnim.a(-1);
        scaleXAnim.a(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void a(ValueAnimator animation) {
                // The value is cast to float for use as a translate amount. invalidateTarget does
                // nothing once the host view is gone.
                progress = (float) animation.u();
                invalidateTarget();
            }
        });
        scaleXAnim.a();
        animators.add(scaleXAnim);
        return animators;
    }

    @Override
    protected void release() {
        super.release();
        // The null check lets release run more than once.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
