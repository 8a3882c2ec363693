/*
 * Base of the list hint views (no data, request failed, wifi off, not logged in, go recharge): a
 * FrameLayout that builds its content in initView and shows a hint text and drawable.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class AbsHintView extends FrameLayout {

    public AbsHintView(Context context) {
        this(context, null);
    }

    public AbsHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public abstract void initView(Context context);

    public abstract void setHint(String hint);

    public abstract TextView getHintTextView();

    /** Puts the drawable above the hint text; a null drawable is ignored. */
    public void setHintDrawable(Drawable drawable) {
        TextView textView = getHintTextView();
        if (drawable != null && textView != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
