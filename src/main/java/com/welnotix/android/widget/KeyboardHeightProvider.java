/*
 * Measures the soft keyboard of an activity: an invisible full-height pop-up that resizes with the
 * keyboard; on each layout the covered height is handed to the observer and remembered, so
 * getKeyboardHeight can size panels before the keyboard shows. Also tells whether the navigation
 * bar is shown.
 */
package com.welnotix.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class KeyboardHeightProvider extends PopupWindow {

    private static final String PREFS = "keyboard_height";
    private static final String KEY_HEIGHT = "height";

    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightObserver observer;
    /**
     * -1 makes the first measurement report even a height of 0.
     */
    private int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new FrameLayout(activity);
        setContentView(popupView);
        // Adjust-resize makes the pop-up shrink when the keyboard opens, so the bottom of its
        // visible frame marks the keyboard's top.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the pop-up off the activity's content and its touches. Full height lets
        // its frame reach down to the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The activity's content view, used as the anchor; if it is null, start never shows the
        // pop-up.
        parentView = activity.findViewById(android.R.id.content);
        // Each layout of the pop-up, including the resize when the keyboard opens or closes,
        // measures again.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measure();
            }
        });
    }

    /** Shows the measuring pop-up once the activity's window can hold it. */
    public void start() {
        // Showing needs the activity window's token, so a call made before the content view is
        // attached does nothing and start must be called again later.
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared before dismissing, so layouts caused by the dismissal report to
        // no one.
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public void setObserver(KeyboardHeightObserver observer) {
        setKeyboardHeightObserver(observer);
    }

    /**
     * The keyboard height is the part of the real screen below the visible frame, minus the
     * navigation bar. For a screen 2400 high with the frame ending at 1400 and a 120 inset, the
     * height is 880. With the keyboard closed, the result is clamped to 0.
     */
    private void measure() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = screenSize(activity).y;
        int navigationBar = 0;
        // Stable insets are read only from API 23 up; below that the navigation bar counts as
        // zero, so it is included in the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = popupView.getRootWindowInsets();
            if (insets != null) {
                navigationBar = insets.getStableInsetBottom();
            }
        }
        int height = Math.max(0, screenHeight - rect.bottom - navigationBar);
        // Layouts that leave the height unchanged produce no callbacks or writes.
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        // Only positive heights are saved, so closing the keyboard keeps the last open height for
        // getKeyboardHeight.
        if (height > 0) {
            prefs(activity).edit().putInt(KEY_HEIGHT, height).apply();
        }
        if (observer != null) {
            int orientation = activity.getResources().getConfiguration().orientation;
            // Both overloads are called and both default to doing nothing, so an observer
            // overrides whichever it needs; the second receives whether the keyboard is open.
            observer.onKeyboardHeightChanged(height, orientation);
            observer.onKeyboardHeightChanged(height, height > 0);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Point screenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display != null) {
            // The real size includes system bars; the display metrics fallback is used only when
            // no display is available.
            display.getRealSize(size);
        } else {
            size.set(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }
        return size;
    }

    /** Last measured keyboard height; before any, two fifths of the screen height. */
    public static int getKeyboardHeight(Context context) {
        // For a screen 2400 high, the fallback is 2400 * 2 / 5 = 960.
        int fallback = screenSize(context).y * 2 / 5;
        return prefs(context).getInt(KEY_HEIGHT, fallback);
    }

    /** True when the window's content leaves room for a navigation bar at the bottom or side. */
    public static boolean isNavigationBarShown(Context context, Window window) {
        if (window == null) {
            return false;
        }
        View decor = window.getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        Point size = screenSize(context);
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Portrait compares the frame's bottom with the real height, landscape its right edge with
        // the real width. A portrait frame ending at 2280 on a 2400 screen counts as shown; a
        // frame of 0 (not laid out yet) does not.
        return portrait ? rect.bottom > 0 && rect.bottom < size.y : rect.right > 0 && rect.right < size.x;
    }

    public static boolean isNavigationBarVisible(Context activity, Window window) {
        return isNavigationBarShown(activity, window);
    }
}
