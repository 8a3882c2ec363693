/*
 * The com.welnotix name of the round-background RelativeLayout: the com.elvedor RoundRelativeLayout (background
 * built from the RoundButton attributes) with a RoundViewDelegate to change that background in code.
 */
package com.welnotix.android.widget.common.RoundView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class RoundRelativeLayout extends com.elvedor.android.widget.roundview.RoundRelativeLayout {

    private final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this);
        delegate.readFrom(context, attrs, defStyleAttr);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.applyIfChanged();
        super.draw(canvas);
    }
}
