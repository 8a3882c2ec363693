/*
 * Told when an action-bar action (text or image) is clicked.
 */
package com.welnotix.android.activity.base;

public interface OnActionClickListener {
    void onActionClick(Action action);
}
