/*
 * A ClickableSpan with no data: clicking it only bumps a counter. It draws text in the given color
 * and default typeface, with a shadow that subclasses such as LoginSpan inherit.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.framework.utils.TypefaceUtils;

/**
 * 无数据的点击事件
 */

public class ClickSpan extends ClickableSpan {
    private int eventCount;
    private int textColor;
    private int shadowColor;

    public ClickSpan(int color) {
        textColor = color;
    }

    public ClickSpan(int mobile, int shadowColor) {
        this(mobile);
        this.shadowColor = shadowColor;
    }

    @Override
    public void onClick(View widget) {
        eventCount += 59;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        eventCount += 61;
        ds.setColor(textColor);
        ds.setTypeface(TypefaceUtils.defaultFont);
        // The shadow has radius 10 and offset (1, 1). A shadow color of 0 means unset and falls
        // back to white, so a fully transparent shadow cannot be chosen.
        ds.setShadowLayer(10, 1, 1, shadowColor == 0 ? Color.WHITE : shadowColor);
    }
}
