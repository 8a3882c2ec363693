/*
 * Builds every app dialog from a layout resource, sizing and placing its window and making it
 * cancelable by back key or outside touch. The short constructors fill in defaults and all funnel
 * into the six-argument one, which swaps a null context for the top activity and uses the theme
 * both as the dialog style and as the window animation style. show and dismiss are wrapped so that
 * a context CheckUtils rejects, or a window error, is skipped or logged instead of crashing.
 */
package com.welnotix.android.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

public class BaseDialog extends Dialog {

    /**
     * Centered dialog sized to its content, with the theme read from the context.
     */
    public BaseDialog(Context context, int contentLayoutResId) {
        this(context, contentLayoutResId, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Full-width, content-height dialog anchored to the bottom edge.
     */
    public BaseDialog(Context context, int contentLayoutResId, boolean isBottom) {
        this(context, contentLayoutResId, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    public BaseDialog(Context context, int contentLayoutResId, int theme) {
        this(context, contentLayoutResId, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, theme);
    }

    public BaseDialog(Context context, int contentLayoutResId, int dialogWidth, int dialogHeight) {
        this(context, contentLayoutResId, dialogWidth, dialogHeight, Gravity.CENTER);
    }

    public BaseDialog(Context context, int contentLayoutResId, int dialogWidth, int dialogHeight, int gravity) {
        this(context, contentLayoutResId, dialogWidth, dialogHeight, gravity, getTheme(context));
    }

    public BaseDialog(Context context, int contentLayoutResId, int dialogWidth, int dialogHeight, int gravity
            , int theme) {
        // checkContext runs before super because the Dialog needs a non-null context to build its
        // window.
        super(checkContext(context), theme);
        setContentView(contentLayoutResId);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The same style resource is passed as the window animation style, so the theme must also
        // carry the enter and exit animations.
        window.setWindowAnimations(theme);
        // A transparent window background lets the layout's own background and corners show
        // instead of the platform dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        layoutParams.gravity = gravity;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Dialog_Standard is kept only when context is null or has no theme; if the theme lacks
     * dialogStyle, getResourceId returns its default 0 instead.
     */
    private static int getTheme(Context context) {
        int theme = R.style.Dialog_Standard;
        if (context == null) {
            return theme;
        }
        Resources.Theme t = context.getTheme();
        if (t != null) {
            TypedArray typedArray = t.obtainStyledAttributes(R.styleable.AppTheme);
            if (typedArray != null) {
                theme = typedArray.getResourceId(R.styleable.AppTheme_dialogStyle, 0);
                typedArray.recycle();
            }
        }
        return theme;
    }

    public static Context checkContext(Context context) {
        return context == null ? ActivityManager.getInstance().getTopActivity() : context;
    }

    @Override
    public void show() {
        // Returns silently when CheckUtils rejects the context, so nothing is shown.
        if (!CheckUtils.isContextValid(getContext())) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            LogUtils.logError("BaseDialog", this.getClass().getSimpleName() + ":show:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
