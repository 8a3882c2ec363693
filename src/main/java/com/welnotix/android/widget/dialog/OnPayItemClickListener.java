/*
 * Told which row of a pay-choice list was tapped, with the view the list was shown for.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;

public interface OnPayItemClickListener {
    void onPayItemClick(View view, Object item);
}
