/*
 * Holds the shape and stroke settings that a rounded view shares with it, and turns them into a
 * path, a touch region and layer drawing passes. init must run first: it reads the XML attributes
 * and allocates the bounds, path, region and paint that every other method uses. updateBounds and
 * updatePath rebuild the path and the region whenever size, padding or radii change.
 * drawStrokeAndClip uses that path on an open layer. updateStrokeColor maps the view's current
 * states to a color and writes it back through RCAttrs.
 */
package com.welnotix.android.widget.common.RoundView.rc;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.valmenix.yuanquan.R;

import java.util.ArrayList;

public class RCHelper {
    public boolean clipBackground;
    public boolean roundAsCircle = false;
    /**
     * Eight values, as x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, in the order Path.addRoundRect takes.
     */
    public float[] radii = new float[8];
    public int strokeWidth;
    public int strokeColor;
    /**
     * Color returned when the state list has no entry matching the current state set.
     */
    public int defaultStrokeColor;
    public ColorStateList strokeColorStateList;
    public boolean checked;

    public Paint paint;
    public RectF bounds;
    /**
     * The path is reset and refilled in place; drawing uses it, and region is derived from it for
     * touch tests.
     */
    public Path path;
    public Region region;

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RCAttrs);
        roundAsCircle = a.getBoolean(1, false);
        strokeColorStateList = a.getColorStateList(7);
        if (null != strokeColorStateList) {
            strokeColor = strokeColorStateList.getDefaultColor();
            defaultStrokeColor = strokeColorStateList.getDefaultColor();
        } else {
            strokeColor = Color.WHITE;
            defaultStrokeColor = Color.WHITE;
        }
        strokeWidth = a.getDimensionPixelSize(8, 0);
        clipBackground = a.getBoolean(0, false);
        int radius = a.getDimensionPixelSize(2, 0);
        // A corner attribute that is absent falls back to the common radius: radius 8px with only
        // the top-left set to 16px gives {16,16,8,8,8,8,8,8}.
        int topLeftRadius = a.getDimensionPixelSize(5, radius);
        int topRightRadius = a.getDimensionPixelSize(6, radius);
        int bottomLeftRadius = a.getDimensionPixelSize(3, radius);
        int bottomRightRadius = a.getDimensionPixelSize(4, radius);
        a.recycle();

        radii[1] = radii[0] = topLeftRadius;
        radii[3] = radii[2] = topRightRadius;
        radii[5] = radii[4] = bottomRightRadius;
        radii[7] = radii[6] = bottomLeftRadius;

        bounds = new RectF();
        path = new Path();
        region = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public void updateBounds(View view, int w, int h) {
        bounds.set(0, 0, w, h);
        updatePath(view);
    }

    public void updatePath(View view) {
        // Before the first size change the bounds are empty, so the rect below is formed from
        // padding alone.
        final int w = (int) bounds.width();
        final int h = (int) bounds.height();
        final RectF rect = new RectF();
        rect.left = view.getPaddingLeft();
        rect.top = view.getPaddingTop();
        rect.right = w - view.getPaddingRight();
        rect.bottom = h - view.getPaddingBottom();
        path.reset();

        if (roundAsCircle) {
            // The radius is half the shorter padded side, and the centre is the whole view's
            // centre by integer division: a 200x100 view with no padding gets radius 50 at
            // (100,50).
            float min = (rect.width() >= rect.height() ? rect.height() : rect.width()) / 2;
            PointF point = new PointF(w / 2, h / 2);

            if (Build.VERSION.SDK_INT <= 27) {
                path.addCircle(point.x, point.y, min, Path.Direction.CW);
                path.moveTo(0, 0);
                path.moveTo(w, h);

            } else {
                float centerX = point.x;
                // centerY is lifted by min and added back in addCircle, so this branch draws the
                // same circle; the moveTo only adds a starting point at the left edge.
                float centerY = point.y - min;
                path.moveTo(rect.left, centerY);
                path.addCircle(centerX, centerY + min, min, Path.Direction.CW);
            }

        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // The region is the path clipped to the padded rect, and it is what dispatchTouchEvent
        // tests against.
        Region clip = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        region.setPath(path, clip);
    }

    public void drawStrokeAndClip(Canvas canvas) {
        if (strokeWidth > 0) {
            //make a hole
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            // The stroke is centred on the path, so the doubled width, with its outer half masked
            // away later, leaves strokeWidth pixels visible inside the shape.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            // The band was cleared first, so a translucent stroke color shows no children through
            // it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT <= 27) {
            // keep only the content inside the path
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(path, paint);

        } else {
            // erase everything outside the path
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path clipPath = new Path();
            // The whole view rectangle minus the path leaves only the area outside the shape,
            // which the DST_OUT fill then erases.
            clipPath.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
            clipPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(clipPath, paint);
        }
    }

    public void updateStrokeColor(View view) {
        if (view instanceof RCAttrs) {
            // Builds a state set from the view's current flags; Checkable views always add
            // state_checkable and add state_checked only while checked.
            ArrayList<Integer> stateList = new ArrayList<>();

            if (view instanceof Checkable) {
                stateList.add(android.R.attr.state_checkable);
                if (((Checkable) view).isChecked()) {
                    stateList.add(android.R.attr.state_checked);
                }
            }
            if (view.isEnabled()) {
                stateList.add(android.R.attr.state_enabled);
            }
            if (view.isFocused()) {
                stateList.add(android.R.attr.state_focused);
            }
            if (view.isPressed()) {
                stateList.add(android.R.attr.state_pressed);
            }
            if (view.isHovered()) {
                stateList.add(android.R.attr.state_hovered);
            }
            if (view.isSelected()) {
                stateList.add(android.R.attr.state_selected);
            }
            if (view.isActivated()) {
                stateList.add(android.R.attr.state_activated);
            }
            if (view.hasWindowFocus()) {
                stateList.add(android.R.attr.state_window_focused);
            }

            // A null or stateless list leaves strokeColor unchanged; otherwise the resolved color
            // goes through setStrokeColor, which in RCFrameLayout also invalidates and rebuilds
            // the path.
            if (strokeColorStateList != null && strokeColorStateList.isStateful()) {
                int[] stateSet = new int[stateList.size()];
                for (int i = 0; i < stateList.size(); i++) {
                    stateSet[i] = stateList.get(i);
                }
                int strokeColor = strokeColorStateList.getColorForState(stateSet, defaultStrokeColor);
                ((RCAttrs) view).setStrokeColor(strokeColor);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    /**
     * Called by RCFrameLayout only when the checked value actually changes.
     */
    public OnCheckedChangeListener checkedChangeListener;
}
