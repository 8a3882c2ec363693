/*
 * Small layout helpers: set a view's height from a dp value.
 */
package com.welnotix.android.utils;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutUtils {

    private LayoutUtils() {
    }

    /** Sets the view's height to the given dp (at least 1 px); a null view is ignored. */
    public static void setHeight(View view, float heightDp) {
        if (view == null) {
            return;
        }
        int px = Math.max(1, Math.round(heightDp * view.getResources().getDisplayMetrics().density));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        } else {
            lp.height = px;
        }
        view.setLayoutParams(lp);
    }
}
