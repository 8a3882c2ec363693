/*
 * Sets how the app's task appears in the system recent-apps list. It uses the application label as
 * the title, a cached app-icon bitmap and a fixed colour, applied to the given activity.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.welnotix.android.framework.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 设置最近任务列表中的标题、图标和颜色
 */
@NBSInstrumented
public class RecentTasksStyler
{
    /**
     * Decoded once and then shared by every activity styled afterwards.
     */
    private static Bitmap appIconBitmap;

    private RecentTasksStyler() {}

    /**
     * ActivityManager.TaskDescription and setTaskDescription exist only from API 21, which is why
     * older versions return early.
     */
    public static void applyRecentTaskStyle(Activity activity)
    {
        // 在Android5.0以下版本不做处理
        if (Build.VERSION.SDK_INT < 21)
        {
            return;
        }

        Resources resources = activity.getResources();
        // Needs the application label to be a string resource; labelRes is 0 for a literal label,
        // and getString would then throw.
        String appName = resources.getString(activity.getApplicationInfo().labelRes);
        int color = Color.parseColor("#ffe128");
        if (appIconBitmap == null){
            appIconBitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.app_icon);
        }

        ActivityManager.TaskDescription taskDescription=new ActivityManager.TaskDescription(appName, appIconBitmap, color);
        activity.setTaskDescription(taskDescription);
    }
}
