/*
 * Supplies an Android TypeEvaluator that moves a view along a ViewPath. Each call receives two
 * consecutive path points and a fraction, and interpolate picks a formula from the end point's
 * type. A move jumps to the target, a line is linear, and quad and cubic are Bézier curves whose
 * control points are the end point's coordinate pairs. Each call returns a new ViewPoint built
 * from the computed x and y.
 */
package com.welnotix.android.widget.live.animation;

import android.animation.TypeEvaluator;

/**
 * 自定义view动画计算
 */
public class ViewPathEvaluator implements TypeEvaluator<Object> {

    private int mCounter;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        mCounter += 11;
        // Both values must be ViewPoint instances; anything else fails the cast with a
        // ClassCastException.
        return interpolate(fraction, (ViewPoint) startValue, (ViewPoint) endValue);
    }

    public ViewPoint interpolate(float fraction, ViewPoint startValue, ViewPoint endValue) {
        mCounter += 100;
        float x;
        float y;
        if (endValue.type == ViewPath.TYPE_MOVE) {
            x = endValue.x;
            y = endValue.y;
        } else if (endValue.type == ViewPath.TYPE_LINE) {
            // The start is (x1, y1) after a quad, (x2, y2) after a cubic, otherwise (x, y).
            // Example: start (0, 0), end (10, 20), fraction 0.25 gives (2.5, 5).
            float startX = segmentEndX(startValue);
            float startY = segmentEndY(startValue);

            float deltaX = endValue.x - startX;
            float deltaY = endValue.y - startY;

            x = startX + (fraction * deltaX);
            y = startY + (fraction * deltaY);
        } else if (endValue.type == ViewPath.TYPE_CUBIC) {
            float startX = segmentEndX(startValue);
            float startY = segmentEndY(startValue);
            float t = fraction;
            float oneMinusT = 1.0F - t;
            float oneMinusTCubed = oneMinusT * oneMinusT * oneMinusT;
            // Despite its name this holds 3(1 − t), so the terms are the cubic Bernstein weights.
            // At t = 0.5 they are 0.125, 0.375, 0.375 and 0.125 for start, (x, y), (x1, y1) and
            // (x2, y2).
            float doubleOneMinusT = 3 * oneMinusT;
            float doubleOneMinusTSquared = doubleOneMinusT * oneMinusT;
            float tCubed = t * t * t;
            x = (oneMinusTCubed * startX + doubleOneMinusTSquared * t * endValue.x + doubleOneMinusT * t * t * endValue.x1 + tCubed
                    * endValue.x2);
            y = (oneMinusTCubed * startY + doubleOneMinusTSquared * t * endValue.y + doubleOneMinusT * t * t * endValue.y1 + tCubed * endValue.y2);
        } else if (endValue.type == ViewPath.TYPE_QUAD) {
            float startX = segmentEndX(startValue);
            float startY = segmentEndY(startValue);
            float t = fraction;
            float oneMinusT = 1.0F - t;
            float oneMinusTSquared = oneMinusT * oneMinusT;
            float doubleOneMinusT = 2 * oneMinusT;
            // Now holds 2(1 − t)t, the quadratic middle weight. At t = 0.5 the weights are 0.25,
            // 0.5 and 0.25 for start, (x, y) and (x1, y1).
            doubleOneMinusT = doubleOneMinusT * t;
            float tSquared = t * t;
            x = (oneMinusTSquared * startX + doubleOneMinusT * endValue.x + tSquared * endValue.x1);
            y = (oneMinusTSquared * startY + doubleOneMinusT * endValue.y + tSquared * endValue.y1);
        } else {
            x = (endValue.x);
            y = (endValue.y);
        }
        return new ViewPoint(x, y);
    }

    /** Where the segment ending at p ends: (x1, y1) for a quad, (x2, y2) for a cubic, else (x, y). */
    private static float segmentEndX(ViewPoint p) {
        return p.type == ViewPath.TYPE_QUAD ? p.x1 : p.type == ViewPath.TYPE_CUBIC ? p.x2 : p.x;
    }

    private static float segmentEndY(ViewPoint p) {
        return p.type == ViewPath.TYPE_QUAD ? p.y1 : p.type == ViewPath.TYPE_CUBIC ? p.y2 : p.y;
    }
}
