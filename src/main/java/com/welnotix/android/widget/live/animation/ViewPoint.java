/*
 * One point of a ViewPath: its type (ViewPath.TYPE_*) and coordinates. For a quad, (x, y) is the
 * control point and (x1, y1) the end; for a cubic, (x, y) and (x1, y1) are the controls and
 * (x2, y2) the end, as ViewPathEvaluator reads them.
 */
package com.welnotix.android.widget.live.animation;

public class ViewPoint {
    public float x;
    public float y;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public int type;

    public ViewPoint() {
    }

    public ViewPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static ViewPoint moveTo(float x, float y, int type) {
        ViewPoint point = new ViewPoint(x, y);
        point.type = type;
        return point;
    }

    public static ViewPoint lineTo(float x, float y, int type) {
        ViewPoint point = new ViewPoint(x, y);
        point.type = type;
        return point;
    }

    public static ViewPoint quadTo(float x, float y, float x1, float y1, int type) {
        ViewPoint point = new ViewPoint(x, y);
        point.x1 = x1;
        point.y1 = y1;
        point.type = type;
        return point;
    }

    public static ViewPoint cubicTo(float x, float y, float x1, float y1, float x2, float y2, int type) {
        ViewPoint point = new ViewPoint(x, y);
        point.x1 = x1;
        point.y1 = y1;
        point.x2 = x2;
        point.y2 = y2;
        point.type = type;
        return point;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
