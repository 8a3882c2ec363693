/*
 * Cuts a FrameLayout's children, and optionally its background, to a rounded rectangle or circle,
 * draws an optional border, and refuses touches that start outside that shape. All shape state
 * lives in the RCHelper. The RCAttrs setters write its fields and then call invalidate, which
 * rebuilds the helper's path and hit region before redrawing. Drawing renders the children into a
 * layer that the helper then masks and strokes. Drawable-state changes, including the checked
 * flag, feed back into the stroke color.
 */
package com.welnotix.android.widget.common.RoundView.rc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class RCFrameLayout extends FrameLayout implements Checkable, RCAttrs {

    /**
     * Created in the three-argument constructor, so it is still null while the superclass
     * constructor runs.
     */
    RCHelper helper;

    public RCFrameLayout(Context context) {
        this(context, null);
    }

    public RCFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = new RCHelper();
        helper.init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path, the hit region and the layer are all built from these bounds, so they must
        // follow the real size; until the first size change they are empty.
        helper.updateBounds(this, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // draw the children into an offscreen layer (all save flags), then apply stroke and clip mask
        canvas.saveLayer(helper.bounds, null, 31);

        // Children land in the layer opened above, so the helper's DST_OUT and DST_IN passes only
        // change their pixels, not what lies under the view.
        super.dispatchDraw(canvas);

        helper.drawStrokeAndClip(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        // With clipBackground the whole draw, background included, is hard-clipped to the path;
        // otherwise only the children are masked, in dispatchDraw.
        if (helper.clipBackground) {
            canvas.save();
            canvas.clipPath(helper.path);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down outside region is refused, so neither this view nor its children get that
            // gesture; region covers only the padded area, and later actions are not tested.
            if (!helper.region.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
        }

        // Refreshing here lets a stateful stroke color follow press changes; on cancel, pressed is
        // cleared first so the stroke returns to its unpressed color.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            refreshDrawableState();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            refreshDrawableState();
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setClipBackground(boolean clipBackground) {
        helper.clipBackground = clipBackground;
        invalidate();
    }

    @Override
    public void setRoundAsCircle(boolean roundAsCircle) {
        helper.roundAsCircle = roundAsCircle;
        invalidate();
    }

    @Override
    public void setRadius(int radius) {
        for (int i = 0; i < helper.radii.length; i++) {
            helper.radii[i] = radius;
        }
        invalidate();
    }

    @Override
    public void setTopLeftRadius(int topLeftRadius) {
        // The pairs follow the Path.addRoundRect order of top-left, top-right, bottom-right,
        // bottom-left, which is why bottom-right uses 4 and 5 and bottom-left uses 6 and 7.
        helper.radii[0] = helper.radii[1] = topLeftRadius;
        invalidate();
    }

    @Override
    public void setTopRightRadius(int topRightRadius) {
        helper.radii[2] = helper.radii[3] = topRightRadius;
        invalidate();
    }

    @Override
    public void setBottomLeftRadius(int bottomLeftRadius) {
        helper.radii[6] = helper.radii[7] = bottomLeftRadius;
        invalidate();
    }

    @Override
    public void setBottomRightRadius(int bottomRightRadius) {
        helper.radii[4] = helper.radii[5] = bottomRightRadius;
        invalidate();
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        helper.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        helper.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    public void invalidate() {
        // The null check covers calls made before the constructor assigns helper; every other call
        // rebuilds the path and region from the current bounds and padding.
        if (helper != null) {
            helper.updatePath(this);
        }
        super.invalidate();
    }

    @Override
    public boolean isClipBackground() {
        return helper.clipBackground;
    }

    @Override
    public boolean isRoundAsCircle() {
        return helper.roundAsCircle;
    }

    @Override
    public float getTopLeftRadius() {
        return helper.radii[0];
    }

    @Override
    public float getTopRightRadius() {
        return helper.radii[2];
    }

    @Override
    public float getBottomLeftRadius() {
        return helper.radii[6];
    }

    @Override
    public float getBottomRightRadius() {
        return helper.radii[4];
    }

    @Override
    public int getStrokeWidth() {
        return helper.strokeWidth;
    }

    @Override
    public int getStrokeColor() {
        return helper.strokeColor;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Re-resolves the stroke from the color state list, which may call setStrokeColor and so
        // invalidate once more.
        helper.updateStrokeColor(this);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes state and notifies the listener, so setting the same value
        // twice does nothing.
        if (helper.checked != checked) {
            helper.checked = checked;
            refreshDrawableState();
            if (helper.checkedChangeListener != null) {
                helper.checkedChangeListener.onCheckedChanged(this, helper.checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return helper.checked;
    }

    @Override
    public void toggle() {
        setChecked(!helper.checked);
    }

    public void setOnCheckedChangeListener(RCHelper.OnCheckedChangeListener checkedChangeListener) {
        helper.checkedChangeListener = checkedChangeListener;
    }
}
