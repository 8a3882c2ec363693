/*
 * ScrollView that passes the new vertical offset to one optional listener after every scroll
 * change. Horizontal and previous offsets are not passed on.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only one listener is held: setting another replaces it, and setting null turns reporting
        // off.
        if(scrollListener != null) {
            scrollListener.onScrolled(t);
        }
    }
    public static interface OnScrollListener {
        public void onScrolled(int scrollY);
    }
}
