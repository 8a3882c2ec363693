/*
 * Collects the segments of a custom view animation path. Each of moveTo, lineTo, quadTo and
 * cubicTo appends one ViewPoint tagged with a TYPE_ constant. getPoints hands them out in call
 * order, so that ViewPathEvaluator can animate between consecutive points.
 */
package com.welnotix.android.widget.live.animation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 自定义view动画path
 */
public class ViewPath {
    /**
     * ViewPathEvaluator chooses its interpolation formula from the end point's tag.
     */
    public static final int TYPE_MOVE = 0;
    public static final int TYPE_LINE = 1;
    public static final int TYPE_QUAD = 2;
    public static final int TYPE_CUBIC = 3;

    /**
     * Kept in insertion order; getPoints returns this same list, so points added later also appear
     * in a collection already handed out.
     */
    private ArrayList<ViewPoint> points = new ArrayList<ViewPoint>();

    private int mCounter;

    public void moveTo(float x, float y) {
        mCounter += 56;
        points.add(ViewPoint.moveTo(x, y, ViewPath.TYPE_MOVE));
    }

    public void lineTo(float x, float y) {
        mCounter += 79;
        points.add(ViewPoint.lineTo(x, y, ViewPath.TYPE_LINE));
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        mCounter += 84;
        points.add(ViewPoint.cubicTo(x1, y1, x2, y2, x3, y3, ViewPath.TYPE_CUBIC));
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        mCounter += 18;
        points.add(ViewPoint.quadTo(x1, y1, x2, y2, ViewPath.TYPE_QUAD));
    }

    public Collection<ViewPoint> getPoints() {
        mCounter += 57;
        return points;
    }
}
