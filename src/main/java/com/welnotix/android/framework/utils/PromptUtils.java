/*
 * Shows toasts and one app-wide loading dialog through static helpers. Toasts are built from
 * layouts inflated with the context stored by setContext, which must be called before any toast
 * helper. Most helpers reuse one cached Toast, so a new message replaces the view, gravity and
 * duration of the previous one. showGameToastDirect, and showToast through it, build a fresh Toast
 * each time instead. The loading dialog is also kept in one static field: each show call dismisses
 * the previous dialog before creating a new one, and the dismiss, update and listener helpers act
 * only on that current instance.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.utils.hook.HookToastUtils;
import com.welnotix.android.framework.widget.dialog.LoadingPromptDialog;
import com.welnotix.android.sdk.lib.util.LogUtils;

/**
 * 显示文本<br>
 */
public class PromptUtils {
    /**
     * Stays null until setContext runs; toast creation, layout inflation and the string-resource
     * helpers all depend on it.
     */
    private static Context appContext;
    public static void setContext(Context context){
        appContext = context;
    }
    /**
     * Created on first use and then shared by every helper except showGameToastDirect.
     */
    private static Toast toast;
    /**
     * The currently tracked loading dialog, or null when none is shown or the last show attempt
     * failed.
     */
    private static LoadingPromptDialog loadingDialog;


    /**
     * Centres the toast and shifts it vertically by an offset of 25 scaled through
     * DisplayUtils.toAutoSizePixels.
     */
    public static void showToastWithDuration(final String message, int duration) {
        showToastWithGravity(message,duration, Gravity.CENTER,0 , DisplayUtils.toAutoSizePixels(25));
    }


    /**
     * The parameter named Gravity hides android.view.Gravity, so inside this method it is only the
     * int passed in. An empty message returns silently; a null message throws inside the try and
     * is only logged. The later setDuration call overrides the earlier LENGTH_SHORT.
     */
    public static void showToastWithGravity(String message, int duration, int Gravity, int x, int y) {

        try {
            if (message.isEmpty()) {
                return;
            }
            if (toast == null) {
                toast = HookToastUtils.makeToast(appContext);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity, x, y);
            View toastView = LayoutInflater.from(appContext).inflate(R.layout.toast_layout, null);
            TextView toastTextView = (TextView) toastView.findViewById(R.id.textView_message);
            toastTextView.setText(message);
            toast.setDuration(duration);
            toast.setView(toastView);
            toast.show();
        } catch (Exception e) {
            LogUtils.logError("Toast",Log.getStackTraceString(e));

        }
    }

    /**
     * Has no try block, so inflation or null-message errors reach the caller. It uses the login
     * toast layout on the shared Toast.
     */
    public static void showLoginToastWithGravity(String message, int duration, int Gravity, int x, int y) {
        if (toast == null) {
            toast = HookToastUtils.makeToast(appContext);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity, x, y);
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.login_toast_layout, null);
        TextView toastTextView = (TextView) toastView.findViewById(R.id.textView_message);
        toastTextView.setText(message);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    public static void showLoginToast(String message) {
        showLoginToastWithGravity(message, Toast.LENGTH_SHORT,Gravity.CENTER,0 , 0);
    }

    /** A short toast with the message (same as showToast). */
    public static void showMessage(String message) {
        showToast(message);
    }

    /** A short toast of a string resource (same as showToastResource). */
    public static void showToastById(int resId) {
        showToastResource(resId);
    }

    /** A prompt shown to the user as a short toast. */
    public static void showPrompt(String message) {
        showToast(message);
    }

    /** A short toast of a string resource. */
    public static void showToastRes(int resId) {
        showToastResource(resId);
    }

    /** The login-style toast with its default placement (short, centred). */
    public static void showLoginToastDefault(String message) {
        showLoginToast(message);
    }

    /**
     * Same steps as the login variant, but with the game toast layout; errors also reach the
     * caller.
     */
    public static void showGameToastWithGravity(String message, int duration, int Gravity, int x, int y) {
        if (toast == null) {
            toast = HookToastUtils.makeToast(appContext);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity, x, y);
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.game_toast_layout, null);
        TextView toastTextView = (TextView) toastView.findViewById(R.id.textView_message);
        toastTextView.setText(message);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    public static void showGameToast(String message) {
        showGameToastWithGravity(message, Toast.LENGTH_SHORT,Gravity.CENTER,0 , 0);
    }

    /**
     * Builds a new Toast on every call, so it does not replace or reuse the shared instance, and
     * several can queue one after another.
     */
    public static void showGameToastDirect(String message, int duration, int Gravity, int x, int y) {
        Toast toast = HookToastUtils.makeToast(appContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity, x, y);
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.game_toast_layout, null);
        TextView toastTextView = (TextView) toastView.findViewById(R.id.textView_message);
        toastTextView.setText(message);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Despite the generic name, this shows the game toast layout through a fresh Toast rather than
     * the standard toast_layout.
     */
    /** A short toast of a string resource. */
    public static void showToast(int resId) {
        showToastResource(resId);
    }

    public static void showToast(String message) {
        showGameToastDirect(message, Toast.LENGTH_SHORT,Gravity.CENTER,0 , 0);
    }

    /**
     * Shows the inflated layout as it is; no text is set, so the layout must carry its own
     * content.
     */
    public static void showLayoutToast(int idLayout, int duration, int Gravity, int x, int y) {
        if (toast == null) {
            toast = HookToastUtils.makeToast(appContext);
        }
        toast.setGravity(Gravity, x, y);
        View toastView = LayoutInflater.from(appContext).inflate(idLayout, null);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Shows the caller's view directly on the shared Toast and keeps the previous Toast's
     * reference to that view until the next call.
     */
    public static void showViewToast(View toastView, int duration, int Gravity, int x, int y) {
        if (toast == null) {
            toast = HookToastUtils.makeToast(appContext);
        }
        toast.setGravity(Gravity, x, y);

        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    public static void showShortToast(String message) {
        PromptUtils.showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    /**
     * Resolves the string with the stored application context, so setContext must have run first.
     */
    public static void showToastResource(int stringId) {
        showShortToast(appContext.getString(stringId));
    }





    public static void showToastAtGravity(String message, int duration, int gravity) {
        PromptUtils.showToastWithGravity(message,duration,gravity,0,0);

    }

    public static void showLongToast(String message) {
        PromptUtils.showToastWithDuration(message, Toast.LENGTH_LONG);
    }

    public static void showLongToastResource(int stringId) {
        PromptUtils.showLongToast(appContext.getString(stringId));
    }

    /**
     * Skips showing when the context has no resources. Both touch-outside and back-key cancelling
     * are enabled.
     */
    public synchronized static void showLoadingDialogResource(Context context, int stringId) {
        Resources resources = context.getResources();
        if (resources != null) {
            PromptUtils.showLoadingDialogWithTouchCancel(context, resources.getString(stringId), true);
        }
    }

    public synchronized static void showLoadingDialog(Context context, String message) {
        PromptUtils.showLoadingDialogFull(context, message, true, true, false);
    }

    /**
     * isCancel controls only touch-outside cancelling; the back key can always cancel.
     */
    public synchronized static void showLoadingDialogWithCancel(Context context,
                                                                int stringId, boolean isCancel) {
        PromptUtils.showLoadingDialogFull(context,
                context.getResources().getString(stringId), isCancel, true, false);
    }

    public synchronized static void showLoadingDialogWithTouchCancel(Context context, String stringMessage, boolean isTouchCancel) {
        PromptUtils.showLoadingDialogFull(context, stringMessage, isTouchCancel, true, false);
    }

    /**
     * The explicit null check turns a null context into IllegalArgumentException before the string
     * lookup would fail.
     */
    public synchronized static void showLoadingDialogWithOptions(Context context,
                                                                 int stringId, boolean isTouchCancel, boolean isButtonCancel) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }

        PromptUtils.showLoadingDialogFull(context, context.getString(stringId),
                isTouchCancel, isButtonCancel, false);
    }

    /**
     * A null context does nothing here, unlike the overloads that throw. isDimmed is true, which
     * showLoadingDialogFull turns into a zero dim amount.
     */
    public synchronized static void showDimmedLoadingDialog(Context context, int stringId) {
        if (context != null) {
            PromptUtils.showLoadingDialogFull(context, context.getResources().getString(stringId), true, true, true);
        }
    }

    /**
     * Synchronized on the class together with the other show overloads, so two show calls cannot
     * interleave the replace-and-create steps.
     */
    public synchronized static void showLoadingDialogFull(Context context, String message,
                                                          boolean isTouchCancel, boolean isButtonCancel,
                                                          boolean isDimmed) {
        // This throw sits outside the try, so a null context reaches the caller instead of being
        // swallowed.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }
        try {
            // Dismisses the old dialog first; replacing the field alone would leave it on screen
            // with no reference left to dismiss it.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingPromptDialog(context);

            // 不让对话框背后变暗
            if (isDimmed) {
                loadingDialog.getWindow().setDimAmount(0f);
            }

            // Touch-outside cancelling and back-key cancelling are set separately, so a dialog can
            // ignore outside taps but still close with the back key.
            loadingDialog.setCanceledOnTouchOutside(isTouchCancel);
            loadingDialog.setCancelable(isButtonCancel);
            loadingDialog.setMessage(message);

            loadingDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            loadingDialog = null;
        }

    }

    /**
     * Dismisses and forgets the current dialog; a failing dismiss is printed and the field keeps
     * its old value.
     */
    public static void dismissLoadingDialog() {

        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isLoadingDialogShowing() {
        return loadingDialog != null
                && loadingDialog.isShowing();
    }

    /**
     * The listener attaches only to the current dialog. The next show call creates a new dialog
     * without it, and nothing happens when no dialog exists.
     */
    public static void setLoadingDialogDismissListener(final DialogInterface.OnDismissListener listener) {
        if (loadingDialog != null && listener != null) {
            loadingDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Behaves exactly like dismissLoadingDialog, so any cancel listener on the dialog does not run
     * here.
     */
    public static void cancelLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog is tracked, so a message set before the show call is lost.
     */
    public static void updateLoadingDialogMessage(final String message) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
        }
    }


}
