/*
 * A clickable span whose click only increments a private counter, with no other effect.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 守护点击事件
 */
public class GuardClickSpan extends ClickableSpan {
    private int interactionCount;
    @Override
    public void onClick(View widget) {
        interactionCount += 68;
    }
}
