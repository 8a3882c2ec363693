/*
 * Puts home-screen shortcuts on the launcher by broadcasting the legacy install-shortcut intent,
 * and checks the launcher's favorites provider for one that already exists. addMainShortcut and
 * addLiveShortcut build the launch intent, and the live one fills its extras from LiveCommonData's
 * current room. Both hand the intent to createShortcutWithIcon or createShortcutWithBitmap, which
 * feed into sendInstallShortcut. Nothing is stored between calls; every value comes from the
 * context and LiveCommonData.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.lihang.R;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class ShortCutUtils {
    private static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final float ICON_SIZE_DP = 48.0F;
    private static final String FAVORITES_URI = "content://com.android.launcher.settings/favorites?notify=true";
    private static final String FAVORITES_URI_LAUNCHER2 = "content://com.android.launcher2.settings/favorites?notify=true";

    /**
     * 是否已经有快捷方式
     */
    public static boolean hasShortcut(Context context) {
        String uri;
        // Picks the provider by API level: below 8 it uses the original launcher's favorites URI,
        // otherwise the launcher2 one, and no other launcher's table is queried.
        if (Build.VERSION.SDK_INT < 8) {
            uri = FAVORITES_URI;
        } else {
            uri = FAVORITES_URI_LAUNCHER2;
        }
        Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, "title=?", new String[]{context.getString(R.string.app_name)}, null);
        // True only when the query returns a cursor with at least one row whose title equals the
        // app name; a null cursor, as when the provider is absent, gives false.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }


    /**
     * 创建应用入口的快捷方式
     */
    public static void addMainShortcut(Context context, Class<?> cls) {
        //快捷的意图
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // setFlags replaces any earlier flags and addFlags then ORs in LAUNCHED_FROM_HISTORY, so
        // both flags end up set; the MAIN action with the LAUNCHER category matches the launcher
        // entry intent.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setClass(context.getApplicationContext(), cls);

        //创建快捷方式
        createShortcutWithIcon(context, context.getString(R.string.app_name), com.faceunity.R.drawable.app_icon, shortcutIntent);
    }

    /**
     * 创建快捷方式
     *
     * @return 图标裁剪失败时返回false
     */
    public static boolean addLiveShortcut(Context context, Bitmap bitmap, Class<?> cls, String masterName) {
        //计算截图的长宽
        Bitmap cropBitmap = ImageUtils.cropToSquare(bitmap, (int) (ICON_SIZE_DP * DisplayUtils.getDensity()));

        // The bitmap was cropped to a square 48 dp on a side, converted to pixels and truncated to
        // int, so density 3.0 gives 144 px; a failed crop stops here and no shortcut is broadcast.
        if (cropBitmap == null) {
            return false;
        }

        // An empty name falls back to the current star nickname held by LiveCommonData, and the
        // chosen name is both the shortcut label and the star_nick_name extra.
        masterName = StringUtils.isEmpty(masterName) ?
                LiveCommonData.getStarNickName() : masterName;

        //快捷的意图
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(context.getApplicationContext(), cls);
        // Both star_id and room_id are filled from getRoomId, so the launched screen receives the
        // same value under each key.
        shortcutIntent.putExtra("star_id", LiveCommonData.getRoomId());
        shortcutIntent.putExtra("room_id", LiveCommonData.getRoomId());
        shortcutIntent.putExtra("is_live", true);
        shortcutIntent.putExtra("star_nick_name", masterName);
        shortcutIntent.putExtra("star_pic", LiveCommonData.getStarPic());
        shortcutIntent.putExtra("room_cover", LiveCommonData.getRoomCover());
        shortcutIntent.putExtra("star_level", LiveCommonData.getStarLevel());
        shortcutIntent.putExtra("visitor_count_key", LiveCommonData.getVisitorCount());

        //创建快捷方式
        ShortCutUtils.createShortcutWithBitmap(context, masterName, cropBitmap, shortcutIntent);

        return true;

    }

    /**
     * 创建快捷方式
     */
    public static void createShortcutWithBitmap(
            Context context, String name, Bitmap icon, Intent shortcutIntent) {
        sendInstallShortcut(context, name, icon, 0, shortcutIntent);
    }

    /**
     * 创建快捷方式
     */
    public static void createShortcutWithIcon(
            Context context, String name, int iconRes, Intent shortcutIntent) {
        sendInstallShortcut(context, name, null, iconRes, shortcutIntent);
    }

    /**
     * A non-null bitmap is sent as the icon itself; otherwise the resource id is wrapped in a
     * ShortcutIconResource for this context's package, so on the bitmap path iconRes is ignored.
     */
    private static void sendInstallShortcut(
            Context context, String name, Bitmap icon, int iconRes, Intent shortcutIntent) {

        //设置快捷方式
        Intent intent = new Intent(INSTALL_SHORTCUT_ACTION);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        if (icon != null) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else {
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, iconRes);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        }

        //指定意图
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        //不允许重复创建
        intent.putExtra("duplicate", false);

        // The duplicate extra set to false asks the launcher not to add a second copy; the
        // broadcast returns nothing, so neither success nor failure reaches the caller.
        context.sendBroadcast(intent);
    }
}
