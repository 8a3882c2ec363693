/* Stand-in for SmartRefreshLayout 1.x classic header/footer base: a text line that follows the layout's state. */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class ClassicsAbstract extends LinearLayout implements RefreshInternal {
    protected final TextView titleText;

    protected ClassicsAbstract(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        titleText = new TextView(context);
        titleText.setTextColor(Color.DKGRAY);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setMinimumHeight(pad * 3);
    }

    protected abstract String textFor(RefreshState state);

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.a;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
        }
    }

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        String text = textFor(newState);
        if (text != null) {
            titleText.setText(text);
        }
    }

    @Override
    public void a(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * Empty: the library starts its progress animation here.
     */
    @Override
    public void b(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * Always answers a fixed 300 ms and ignores success; the library's classic header and footer
     * take a settable finish delay and show a failure text when success is false.
     */
    @Override
    public int a(RefreshLayout refreshLayout, boolean success) {
        return 300;
    }

    @Override
    public void a(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean a() {
        return false;
    }
}
