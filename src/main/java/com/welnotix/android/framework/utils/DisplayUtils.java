/*
 * Caches screen size and turns layout measures into pixels. init must run first: it stores the
 * application context and a width and height normalized so that width is the short side, and every
 * other method reads these. Status bar height is read by reflection from a platform dimen
 * resource, with a 19 dp AutoSizeUtils fallback. Navigation bar and real screen heights compare
 * full display metrics with the usable area. isTallScreen and getRealScreenHeight keep their
 * results in static fields, and getAdjustedHeight uses both to choose between the cached usable
 * height and the real height.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welnotix.android.autosize.utils.AutoSizeUtils;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils
{
    private static Context appContext;
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context)
    {
        // Holding the application context rather than the passed one avoids keeping an Activity
        // alive; methods that read appContext throw a NullPointerException if init has not run.
        appContext = context.getApplicationContext();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        /*保证宽度为短边，高度为长边*/
        if (screenWidth>screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public static int getStatusBarHeight()
    {
        // The fallback is 19 dp scaled through AutoSizeUtils and is kept only if any reflective
        // step below throws.
        int statusBarHeight = toAutoSizePixels(19);

        try
        {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds a resource id, which is parsed from its string form and then
            // resolved to pixels for this device.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = appContext.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // When EnvironmentUtils reports a doubled status bar, the value is doubled, e.g. 72 px
        // becomes 144 px.
        if (EnvironmentUtils.isStatusBarDoubled())
        {
            statusBarHeight = statusBarHeight * 2;
        }
        return statusBarHeight;
    }

    public static float getDensity()
    {
        return appContext.getResources().getDisplayMetrics().density;
    }

    /**
     *
     * @param value 单位为dp
     */
    public static int toAutoSizePixels(int value) {
        return AutoSizeUtils.dp2px(BaseApplication.getApplication(),value);
    }

    /**
     *
     * @param value 单位为dp
     */
    public static float toAutoSizePixelsFloat(float value) {
        return AutoSizeUtils.dp2px(BaseApplication.getApplication(),value);
    }

    /**
     *
     * @param value 单位为autosize的px
     */
    public static float toAutoSizeDpFloat(float value) {
        return AutoSizeUtils.px2dp(BaseApplication.getApplication(),value);
    }


    /** dp to whole pixels at the screen density, rounded to the nearest pixel. */
    public static int dpToPx(int dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    /** Same as dpToPx(int). */
    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    /** Same as dpToPx(float). */
    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    /** dp to pixels at the screen density, unrounded. */
    public static float dpToPx(float dp) {
        return dp * getDensity();
    }

    public static int pxToDp(int px)
    {
        float densityDpi = getDensity();
        // Adding 0.5 before truncating rounds to the nearest dp: 101 px at density 2.0 gives 50.5
        // + 0.5, which is 51.
        return (int) (px / densityDpi + 0.5f);
    }

    public static int getDimenPixelSize(int id)
    {
        return appContext.getResources().getDimensionPixelSize(id);
    }

    private static final float HALF_RATIO = 0.5f;

    public static int getSystemStatusBarHeight()
    {
        // Same lookup and fallback as getStatusBarHeight, but without the doubling.
        int statusBarHeight = toAutoSizePixels(19);

        try
        {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = appContext.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int real = 0;
        try
        {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics fills metrics with the full display size, including system bars; if
            // the call fails, 0 is returned.
            method.invoke(display, metrics);
            real = metrics.heightPixels;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }

        // Full height minus usable height, e.g. 2340 - 2210 = 130 px of navigation bar.
        return real - activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    private static volatile boolean tallScreenChecked;
    private static volatile boolean tallScreen;

    public static synchronized boolean isTallScreen()
    {
        // The checked flag is set before the work, so every later call returns the stored
        // tallScreen; below Lollipop the result stays false for good.
        if (!tallScreenChecked)
        {
            tallScreenChecked = true;
            tallScreen = false;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                return false;
            }

            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null)
            {
                final Display display = windowManager.getDefaultDisplay();
                final Point realSize = new Point();
                display.getRealSize(realSize);

                float shortSide = 0;
                float longSide = 0;
                if (realSize.x < realSize.y)
                {
                    shortSide = realSize.x;
                    longSide = realSize.y;
                }
                else
                {
                    shortSide = realSize.y;
                    longSide = realSize.x;
                }

                // A long-to-short ratio of at least 1.97 counts as tall: 1080x2340 gives about
                // 2.17 and is tall, while 1080x1920 gives about 1.78 and is not.
                float ratio = longSide / shortSide;

                if (ratio >= 1.97f)
                {
                    tallScreen = true;

                }
            }
        }

        return tallScreen;
    }

    /**
     * One cached real size per orientation, indexed 0 for portrait and 1 for landscape; each slot
     * is filled on first use and never refreshed.
     */
    private static volatile Point[] realSizeCache = new Point[2];

    private static final int PORTRAIT_INDEX = 0;

    private static final int LANDSCAPE_INDEX = 1;

    public static int getRealScreenHeight()
    {
        // Display.getRealSize only exists from API 17, so older devices get the init-time height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return getScreenHeight();
        }

        // The literals 0 and 1 match PORTRAIT_INDEX and LANDSCAPE_INDEX.
        int level = appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;


        if (realSizeCache[level] == null)
        {
            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null)
            {
                return getScreenHeight();
            }
            final Display display = windowManager.getDefaultDisplay();
            final Point realSize = new Point();
            display.getRealSize(realSize);
            realSizeCache[level] = realSize;
        }

        // This is the height in the current orientation, so in landscape it is the short side,
        // unlike getScreenHeight.
        return realSizeCache[level].y;
    }

    public static int getAdjustedHeight()
    {
        // Tall screens get the real height, which includes system bars; other screens get the
        // normalized height from init.
        if (!isTallScreen())
        {
            return getScreenHeight();
        }

        return getRealScreenHeight();
    }

}
