/*
 * Base class for the app's popup windows. The constructor inflates the subclass's layout, binds it
 * with ButterKnife, measures it and configures a non-focusable, wrap-content window. Every show
 * call is guarded by the state of the host Activity, which is looked up from the
 * context. Subclasses supply getLayoutId and may hook optionAfterInit; each show rebinds the
 * views, and unBind releases the latest binding.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.sdk.lib.util.LogUtils;

public abstract class BasePopupWindow extends PopupWindow {

    private static final String TAG = "BasePopupWindow";

    protected Context mContext;

    protected View mRootView;

    /**
     * Replaced by a fresh binding on every successful show; unBind releases whichever binding is
     * current.
     */
    protected Unbinder unbinder;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        // getLayoutId and optionAfterInit run inside this constructor, before the subclass's field
        // initialisers. They must not read subclass fields, and a subclass field with an
        // initialiser would overwrite any value assigned during binding.
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        if (mRootView != null) {
            unbinder = ButterKnife.bind(this, mRootView);
            setContentView(mRootView);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(layoutParams);
            // Measuring with two unspecified specs gives the content its natural size, so
            // subclasses can read the measured width and height to position the window before it
            // is ever shown.
            mRootView.measure(0, 0);
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window takes no focus from the screen below it, and touches outside it do not close
        // it.
        setFocusable(false);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        optionAfterInit();
    }

    protected abstract int getLayoutId();

    protected void optionAfterInit() {

    }


    /**
     * Sets the alpha of the host Activity's window, where 1 is opaque and lower values dim it;
     * does nothing when the context yields no Activity.
     */
    protected void bgAlpha(float alpha) {

        final Activity activity = ActivityManager.getActivityFromContext(mContext);
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Silently ignores the request when there is no content or no anchor, and also when the
        // host Activity is missing or finishing, so no window is added for a screen that is
        // closing.
        if (mRootView == null || anchor == null) {
            return;
        }
        final Activity activity = ActivityManager.getActivityFromContext(mContext);
        if (activity != null && !activity.isFinishing()) {
            unbinder = ButterKnife.bind(this, mRootView);
            super.showAsDropDown(anchor);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        LogUtils.logInfo(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (mRootView == null || anchor == null) {
            return;
        }
        final Activity activity = ActivityManager.getActivityFromContext(mContext);
        if (activity != null && !activity.isFinishing()) {
            unbinder = ButterKnife.bind(this, mRootView);
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        LogUtils.logInfo(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (mRootView == null || anchor == null) {
            return;
        }
        final Activity activity = ActivityManager.getActivityFromContext(mContext);
        if (activity != null && !activity.isFinishing()) {
            unbinder = ButterKnife.bind(this, mRootView);
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LogUtils.logInfo(TAG, getClass().getSimpleName() + "showAtLocation");
        if (mRootView == null || parent == null) {
            return;
        }
        final Activity activity = ActivityManager.getActivityFromContext(mContext);
        if (activity != null && !activity.isFinishing()) {
            // Rebinding before each show refreshes the bound fields from the same root view.
            unbinder = ButterKnife.bind(this, mRootView);
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    @Override
    public void dismiss() {
        LogUtils.logInfo(TAG, getClass().getSimpleName() + "dismiss");
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Returns true when the context leads to no Activity or that Activity is finishing.
     */
    public boolean checkContextNull() {
        final Activity activity = ActivityManager.getActivityFromContext(mContext);
        return activity == null || activity.isFinishing();
    }

    /**
     * Repeat calls do nothing, because the binder is nulled after the first call.
     */
    public void unBind() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

}
