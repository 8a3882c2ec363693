/*
 * Stand-in for guideview's GuideBuilder, under the one-letter names callers use: a(view) target,
 * a(int) mask alpha (0-255), a(bool) overlay the target, d(bool) outside touchable, c(px) highlight
 * corner, h(px) highlight padding, i/j/k/l(px) left/top/right/bottom padding, a(component),
 * a(listener), a() build the Guide.
 */
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    /** Told when the guide shows (a()) and when it goes away (a(result)). */
    public interface OnVisibilityChangedListener {
        void a();

        void a(Boolean result);
    }

    View targetView;
    int alpha = 150;
    boolean overlayTarget;
    boolean outsideTouchable;
    int corner;
    int padding;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener listener;

    /** Target view to highlight. */
    public GuideBuilder a(View target) {
        this.targetView = target;
        return this;
    }

    /** Mask alpha, 0-255. */
    public GuideBuilder a(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Whether the mask also covers the target. */
    public GuideBuilder a(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** Whether touches outside the components reach the screen below. */
    public GuideBuilder d(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** Highlight corner radius in px. */
    public GuideBuilder c(int corner) {
        this.corner = corner;
        return this;
    }

    /** Highlight padding in px on every side. */
    public GuideBuilder h(int padding) {
        this.padding = padding;
        return this;
    }

    /** Highlight left padding in px. */
    public GuideBuilder i(int padding) {
        this.paddingLeft = padding;
        return this;
    }

    /** Highlight top padding in px. */
    public GuideBuilder j(int padding) {
        this.paddingTop = padding;
        return this;
    }

    /** Highlight right padding in px. */
    public GuideBuilder k(int padding) {
        this.paddingRight = padding;
        return this;
    }

    /** Highlight bottom padding in px. */
    public GuideBuilder l(int padding) {
        this.paddingBottom = padding;
        return this;
    }

    public GuideBuilder a(Component component) {
        components.add(component);
        return this;
    }

    public GuideBuilder a(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the guide. */
    public Guide a() {
        return new Guide(this);
    }
}
