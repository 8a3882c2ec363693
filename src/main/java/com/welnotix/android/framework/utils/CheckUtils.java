/*
 * Checks used before touching screens and lists: empty collections, whether a context's
 * activity is still alive, whether a registered target has leaked (its activity is gone); plus
 * the common handling of a failed backend result (its message as a toast) and opening the
 * level page.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.Collection;
import java.util.Map;

public final class CheckUtils {

    /** The H5 page that explains user levels. */
    public static String levelPageUrl = "https://h5.yuanquan.example/level/index.html";

    private CheckUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** False for null and for the context of a finishing or destroyed activity. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || isActivityAlive(activity);
    }

    public static boolean isActivityAlive(Context context) {
        Activity activity = findActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A registered target whose activity (or context) is already destroyed. */
    public static boolean isLeaked(Object target) {
        if (target instanceof Activity) {
            return ((Activity) target).isDestroyed();
        }
        if (target instanceof Context) {
            Activity activity = findActivity((Context) target);
            return activity != null && activity.isDestroyed();
        }
        return false;
    }

    /** Shows the server's message of a failed result, or a general failure text. */
    public static void handleFailedResult(BaseResult result) {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return;
        }
        String msg = result == null ? null : result.getServerMsg();
        if (TextUtils.isEmpty(msg)) {
            msg = result != null && result.isUnableConnectServer() ? "网络连接失败，请稍后重试" : "操作失败，请稍后重试";
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Opens the level page in the app's web screen. */
    public static void openLevelPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.welnotix.android.activity.HybridWebViewActivity");
        intent.putExtra("title", "等级");
        intent.putExtra("click_url", levelPageUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True for a missing page of rooms and for a page without room entries. */
    public static boolean isEmpty(com.welnotix.android.cloudapi.result.RoomItemListResult result) {
        return result == null || result.getDataList().isEmpty();
    }
}
