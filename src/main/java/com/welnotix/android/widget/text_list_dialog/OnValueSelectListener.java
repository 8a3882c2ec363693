/*
 * Told which entry of a text list dialog or pop-up was picked: its position, shown text, sub text,
 * id and value.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.app.Dialog;
import android.widget.PopupWindow;

public interface OnValueSelectListener<T> {
    void onValueSelected(Dialog dialog, PopupWindow popupWindow, int position, String show, String message, long id, T value);
}
