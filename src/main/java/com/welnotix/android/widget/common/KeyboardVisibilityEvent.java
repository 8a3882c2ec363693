/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible display
 * frame; a difference above 100 dp, converted with DisplayUtils, counts as the keyboard being
 * open. isKeyboardVisible takes one reading. registerListener repeats the same reading on every
 * global layout pass and reports only the changes.
 */
package com.welnotix.android.widget.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.welnotix.android.framework.utils.DisplayUtils;

public class KeyboardVisibilityEvent {

    private static final int KEYBOARD_THRESHOLD_DP = 100;

    public static boolean isKeyboardVisible(final Activity activity) {
        final Rect r = new Rect();

        final View activityRoot = getContentRootView(activity);

        final int keyboardThreshold = Math.round(DisplayUtils.toAutoSizePixels(KEYBOARD_THRESHOLD_DP));

        activityRoot.getWindowVisibleDisplayFrame(r);

        // The height covered by the keyboard. For example, a root of 2000 px and a visible frame
        // of 1200 px give 800 px, which counts as open if it exceeds the converted threshold.
        int heightDiff = activityRoot.getRootView().getHeight() - r.height();

        return heightDiff > keyboardThreshold;
    }

    public static void registerListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final View activityRoot = getContentRootView(activity);

        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect visibleFrame = new Rect();

            private final int thresholdPx = Math.round(DisplayUtils.toAutoSizePixels(KEYBOARD_THRESHOLD_DP));

            // Starts as closed, so a keyboard that is already open when the listener is registered
            // is reported on the first layout pass.
            private boolean keyboardOpen = false;

            @Override
            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(this.visibleFrame);

                int heightDiff = activityRoot.getRootView().getHeight() - this.visibleFrame.height();
                boolean visible = heightDiff > thresholdPx;

                // When the state is unchanged, the method returns early, so layout passes that
                // don't cross the threshold fire no callback.
                if (visible == this.keyboardOpen) {
                    return;
                }

                this.keyboardOpen = visible;

                listener.onKeyboardVisibilityChanged(visible, heightDiff);
            }
        });
    }

    private static View getContentRootView(Activity activity) {
        // Takes the first child of the content frame, so the activity must already have set its
        // content view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public interface KeyboardVisibilityEventListener {
        void onKeyboardVisibilityChanged(boolean visible, int heightDiffPx);
    }
}
