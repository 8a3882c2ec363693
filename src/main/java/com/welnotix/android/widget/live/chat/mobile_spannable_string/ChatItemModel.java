/*
 * Holds one chat row's state: an enabled flag (false by default), an index (0 by default), the
 * array of SpannableStringBuilder segments and an arbitrary payload object. Each setter stores the
 * reference it is given, so the builders array is shared with the caller rather than copied.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.SpannableStringBuilder;

/**
 * 聊天条目数据
 */
public class ChatItemModel {

    private boolean enabled = false;
    private int     index = 0;

    private SpannableStringBuilder[] builders;
    private Object                   payload;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public void setBuilders(SpannableStringBuilder[] builders) {
        this.builders = builders;
    }

    public SpannableStringBuilder[] getBuilders() {
        return builders;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
