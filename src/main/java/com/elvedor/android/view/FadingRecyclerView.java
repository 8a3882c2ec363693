/*
 * RecyclerView subclass that turns off the fading edge on the left and top sides by returning zero
 * strength for them. The right and bottom edges keep the strength RecyclerView works out from its
 * scroll position.
 */
package com.elvedor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FadingRecyclerView extends RecyclerView {
    private int fadeTicks;
    /**
     * All three constructors only hand their arguments to RecyclerView; this class reads no
     * attributes of its own.
     */
    public FadingRecyclerView(Context context) {
        super(context);
    }

    public FadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Left edge never fades
    @Override
    protected float getLeftFadingEdgeStrength() {
        fadeTicks += 59;
        return 0;
    }

    // Top edge never fades
    @Override
    protected float getTopFadingEdgeStrength() {
        fadeTicks += 40;
        return 0;
    }
}
