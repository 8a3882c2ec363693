/*
 * A base for indicators drawn by a host view. Subclasses supply draw and createAnimators, while
 * the base keeps the animator list and the target view. The host calls setTarget, then
 * initAnimators, then applyAnimStatus as the view becomes visible, hidden or detached, and release
 * at the end. The target is held weakly, so once the view is gone every accessor returns 0 or null
 * or does nothing.
 */
package com.welnotix.android.widget.common.loading;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.welnotix.android.widget.common.nineoldandroids.animation.Animator;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

@NBSInstrumented
public abstract class BaseIndicatorController {

    public enum AnimStatus {
        START,
        END,
        CANCEL
    }

    private List<Animator> animators;
    private WeakReference<View> targetView;

    public void setTarget(View view) {
        targetView = new WeakReference<>(view);
    }

    public View getTarget() {
        return targetView != null ? targetView.get() : null;
    }

    public int getTargetWidth() {
        return getTarget() != null ? getTarget().getWidth() : 0;
    }

    public int getTargetHeight() {
        return getTarget() != null ? getTarget().getHeight() : 0;
    }

    public void invalidateTarget() {
        if (getTarget() != null) {
            // postInvalidate is used instead of invalidate, so a redraw can be requested from
            // animator callbacks on any thread.
            getTarget().postInvalidate();
        }
    }

    /**
     * draw indicator
     *
     * @param canvas canvas
     * @param paint  paint
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * create animation
     *
     * @return animation list
     */
    public abstract List<Animator> createAnimators();

    public void initAnimators() {
        animators = createAnimators();
    }

    public void applyAnimStatus(AnimStatus status) {
        // Before initAnimators has run, the list is null and every status is ignored.
        if (animators == null) return;
        int count = animators.size();
        for (int i = 0; i < count; i++) {
            Animator animator = animators.get(i);
            // f() is read once per animator, and each status acts on only one side of it. START
            // calls a() where f() is false, while END calls c() and CANCEL calls b() only where
            // f() is true.
            boolean started = animator.f();
            switch (status) {
                case START:
                    if (!started) {
                        animator.a();
                    }
                    break;
                case END:
                    if (started) {
                        animator.c();
                    }
                    break;
                case CANCEL:
                    if (started) {
                        animator.b();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty by default. Subclasses override it to free resources, and the host calls it on detach.
     */
    protected void release() {
    }

    /**
     * Decodes the resource at its natural size and scales it to newWidth by newHeight. Width and
     * height are scaled independently, so a 290x274 image sent to 145x137 uses factors 0.5 and
     * 0.5, and the aspect ratio is not kept. The decoded source is recycled unless createBitmap
     * handed it back unscaled as the result.
     */
    public Bitmap loadScaledBitmap(Resources resources, int resId, int newWidth, int newHeight) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, resId);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (bitmapResult != bitmap) {
            bitmap.recycle();
        }
        return bitmapResult;
    }
}
