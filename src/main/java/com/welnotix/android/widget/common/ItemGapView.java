/*
 * Divider row inflated from layout_card_div, whose top and bottom borders can be hidden and whose
 * main_layer background can be recolored. Both constructors run initViews, which inflates into
 * this LinearLayout and caches the two border views that the setters rely on.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valmenix.yuanquan.R;

public class ItemGapView extends LinearLayout {
    private Context context;
    private View upBorder;
    private View downBorder;

    public ItemGapView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemGapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_card_div, this);
        this.upBorder = findViewById(R.id.up_border);
        this.downBorder = findViewById(R.id.down_border);
    }

    public void setUpBorderHide(boolean isHide) {
        if (isHide) {
            // INVISIBLE rather than GONE keeps the border's space, so the gap keeps its height
            // when a border is hidden.
            this.upBorder.setVisibility(View.INVISIBLE);
        } else {
            this.upBorder.setVisibility(View.VISIBLE);
        }
    }

    public void setDownBorderHide(boolean isHide) {
        if (isHide) {
            this.downBorder.setVisibility(View.INVISIBLE);
        } else {
            this.downBorder.setVisibility(View.VISIBLE);
        }
    }

    public void setBgColor(int color) {
        (this.findViewById(R.id.main_layer)).setBackgroundColor(color);
    }
}
