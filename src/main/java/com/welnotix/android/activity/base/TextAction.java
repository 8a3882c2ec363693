/*
 * Binds an Action to a TextView; the text and colour setters forward straight to the view, and
 * click and show or hide handling come from Action.
 */
package com.welnotix.android.activity.base;

import android.content.res.ColorStateList;
import android.widget.TextView;

public class TextAction extends Action<TextView> {

    public TextAction(TextView view) {
        super(view);
    }

    public void setTextResId(int textRes) {
        getView().setText(textRes);
    }

    public void setText2(CharSequence text) {
        getView().setText(text);
    }

    public void setTextColor2(ColorStateList colors) {
        getView().setTextColor(colors);
    }
}
