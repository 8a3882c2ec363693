/* Stand-in for the UC webview SDK's WebView: a plain view standing where the UC core's web view would be (no UC core is loaded here). */
package com.uc.webview.export;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private boolean destroyed;
    private boolean paused;

    public WebView(Context context) {
        super(context);
    }

    /** The loaded UC core's type; 0 as no core is loaded. */
    public static int getCoreType() {
        return 0;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
