/*
 * Wraps Android runtime-permission checks and requests for an activity. It finds which permissions
 * in a group are not yet granted, asks the system only for those, and reports outcomes through the
 * two callback interfaces declared below. The usual flow starts with a check or request call,
 * which runs the success callback at once when everything is already granted. Otherwise it sends a
 * request, and the answer arrives in the activity's onRequestPermissionsResult under the given
 * request code. That answer is then passed to checkGrantResult or checkGrantResults, which
 * separate the granted, rationale-needed and permanently-denied cases. Permanently denied users
 * can be sent to the app's system settings page through showPermissionDialog and openAppSettings.
 */
package com.welnotix.android.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限相关工具类
 */
public class PermissionUtils {

    /**
     * Permission groups are passed whole to the check and request methods; only entries that
     * getPermissionLabel recognises produce a label in describePermissions.
     */
    public static final String[] CAMERA_LOCATION_AUDIO_STORAGE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission
            .ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_STORAGE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE};

    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PHONE_CAMERA_AUDIO_STORAGE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] AUDIO_STORAGE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE};
    public static final String[] CALL_PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    /**
     * Request codes are handed to ActivityCompat.requestPermissions and come back in
     * onRequestPermissionsResult, so they must stay distinct for the answers to be told apart.
     */
    public static final int REQUEST_CODE_PHONE_STORAGE = 1000;
    public static final int REQUEST_CODE_LOCATION = 1001;
    public static final int REQUEST_CODE_STORAGE = 1002;
    public static final int REQUEST_CODE_AUDIO = 1003;
    public static final int REQUEST_CODE_CAMERA = 1004;

    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Splits a comma-separated permission string and joins the labels with "、", skipping repeats
     * and unknown permissions. For example,
     * "android.permission.CAMERA,android.permission.WRITE_EXTERNAL_STORAGE,android.permission.READ_EXTERNAL_STORAGE"
     * gives "相机", then a separator because the next label is new, then "存储空间", and no separator
     * after it because READ_EXTERNAL_STORAGE has no label. The result is "相机、存储空间".
     */
    public static String describePermissions(String permissions) {
        if (TextUtils.isEmpty(permissions)) return "";
        String[] per = permissions.split(",");
        if (per != null && per.length == 1) {
            return getPermissionLabel(per[0]);
        } else if (per != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < per.length; ++i) {
                String label = getPermissionLabel(per[i]);
                // The contains check drops duplicate labels, so fine and coarse location together
                // give a single "定位". An empty label is never appended, because every string
                // contains "".
                if (!stringBuilder.toString().contains(label))
                    stringBuilder.append(label);
                // The separator depends on the next label being non-empty and not yet present, so
                // no trailing "、" is left after the last useful label.
                if (i < per.length - 1) {
                    String labelNext = getPermissionLabel(per[i + 1]);
                    if (!TextUtils.isEmpty(labelNext) && !stringBuilder.toString().contains(labelNext))
                        stringBuilder.append("、");
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Matches with contains and in this order, so the first matching branch wins.
     * READ_EXTERNAL_STORAGE, CALL_PHONE and any other permission yield "".
     */
    public static String getPermissionLabel(String permission) {
        if (TextUtils.isEmpty(permission)) return "";
        if (permission.contains(Manifest.permission.CAMERA)) return "相机";
        else if (permission.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permission.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
            return "定位";
        else if (permission.contains(Manifest.permission.READ_PHONE_STATE)) return "电话";
        else if (permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) return "存储空间";
        else if (permission.contains(Manifest.permission.RECORD_AUDIO)) return "麦克风";
        return "";
    }

    /**
     * A null context returns false, so with a null context every permission counts as denied.
     */
    public static boolean hasPermission(Context ctx, String permission) {
        if (ctx == null)
            return false;
        return ContextCompat.checkSelfPermission(ctx, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the not-granted permissions in input order, and an empty list when all are granted;
     * the array itself must not be null.
     */
    public static List<String> findDeniedPermissions(Context ctx, String[] permission) {
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (!hasPermission(ctx, permission[i])) {
                deniedPermissions.add(permission[i]);
            }
        }
        return deniedPermissions;
    }

    /**
     * The callback, which refreshes network information in EnvironmentUtils, runs only when all
     * three permissions are already held. After a system request, the answer goes to the activity,
     * not to this callback.
     */
    public static void requestPhoneStoragePermissions(Context ctx, final int requestCode) {
        requestPermissionsWithCallback(ctx, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission
                .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                requestCode, new PermissionRequestSuccessCallBack() {
                    private int invokeCount;

                    @Override
                    public void onHasPermission() {
                        invokeCount += 90;
                        EnvironmentUtils.Network.refresh();
                    }
                });

    }

    /**
     * When both location permissions are already held, a LOCATION command is sent through
     * CommandCenter with an argument array holding an empty Class array. Otherwise only the
     * missing ones are requested.
     */
    public static void requestLocationPermission(Context ctx, final int requestCode) {
        requestPermissionsWithCallback(ctx, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                requestCode, new PermissionRequestSuccessCallBack() {
                    private int invokeCount;

                    @Override
                    public void onHasPermission() {
                        invokeCount += 80;
                        CommandCenter.getInstance().send(new Command(CommandID.LOCATION, new Object[]{new Class[0]}));
                    }
                });

    }

    /**
     * Casts the context directly, so it must itself be an Activity; requestPermissions instead
     * resolves the hosting activity.
     */
    public static void requestPermission(Context ctx, String permission, int requestCode) {
        if (ctx == null) return;
        ActivityCompat.requestPermissions((Activity) ctx, new String[]{permission}, requestCode);
    }

    public static void requestPermissionList(Context ctx, List<String> permissions, int requestCode) {
        requestPermissions(ctx, permissions.toArray(new String[permissions.size()]), requestCode);
    }

    /**
     * Nothing is requested when no activity can be resolved from the context. Exceptions from the
     * request are printed and swallowed, so the caller never sees a failure.
     */
    public static void requestPermissions(Context ctx, String[] permissions, int requestCode) {
        if (ctx == null) return;
        Activity activity = ActivityManager.getActivityFromContext(ctx);
        if (activity != null) {
            try {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a null context. The system returns true only after an earlier denial
     * without "don't ask again"; the context is cast, so it must be an Activity.
     */
    public static boolean shouldShowRationale(Context ctx, String permission) {
        return ctx != null && ActivityCompat.shouldShowRequestPermissionRationale((Activity) ctx, permission);
    }

    public static void requestPermissionIfNeeded(Context ctx, String permission, int requestCode) {
        if (!hasPermission(ctx, permission))
            requestPermission(ctx, permission, requestCode);
    }

    /**
     * Even when nothing is denied, an empty array is still passed on to requestPermissions.
     */
    public static void requestDeniedPermissions(Context ctx, String[] permissions, int requestCode) {
        requestPermissions(ctx, findDeniedPermissions(ctx, permissions).toArray(new String[0]), requestCode);
    }

    /**
     * Reports one of three outcomes in this order: granted, rationale wanted, or denied. A
     * permission that was never requested also has no rationale, so a first-time check lands in
     * onDenied as well.
     */
    public static void checkPermission(Context ctx, String permission, PermissionCheckCallBack resultCallBack) {
        if (hasPermission(ctx, permission)) {
            resultCallBack.onGranted();
        } else if (shouldShowRationale(ctx, permission)) {
            resultCallBack.onRationaleRequired(permission);
        } else {
            resultCallBack.onDenied(permission);
        }
    }


    /**
     * Chooses onDenied only when none of the denied permissions can show a rationale; one
     * rationale-capable permission is enough for onRationaleRequired. Only the denied subset is
     * passed. For example, with camera granted and storage denied once, onRationaleRequired
     * receives just the storage entries.
     */
    public static void checkPermissions(Context ctx, String[] permissions, PermissionCheckCallBack resultCallBack) {
        List<String> deniedPermissions = findDeniedPermissions(ctx, permissions);
        if (deniedPermissions.size() == 0) {
            resultCallBack.onGranted();
        } else {
            boolean isDeniedForever = true;
            for (int i = 0; i < deniedPermissions.size(); i++) {
                if (shouldShowRationale(ctx, deniedPermissions.get(i))) {
                    isDeniedForever = false;
                    break;
                }
            }
            String[] permissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            if (isDeniedForever) {
                resultCallBack.onDenied(permissionArray);
            } else {
                resultCallBack.onRationaleRequired(permissionArray);
            }
        }
    }

    /**
     * The callback fires only when the permission is already held; otherwise only the system
     * request is sent.
     */
    public static void requestPermissionWithCallback(final Context context, String permission, final int requestCode, final PermissionRequestSuccessCallBack callBack) {
        if (hasPermission(context, permission)) {
            callBack.onHasPermission();
        } else {
            requestPermission(context, permission, requestCode);
        }
    }

    /**
     * Only the currently denied subset is requested, so permissions already held are not asked for
     * again.
     */
    public static void requestPermissionsWithCallback(final Context context, String[] permissions, final int requestCode, final
    PermissionRequestSuccessCallBack callBack) {
        List<String> deniedPermissions = findDeniedPermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            callBack.onHasPermission();
        } else {
            requestPermissionList(context, deniedPermissions, requestCode);
        }

    }

    /**
     * Only the first result is inspected. A null or empty array, which Android delivers when a
     * request is interrupted, counts as not granted.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 注意，该方法只能给 requestPermission 返回的结果使用！
     */
    public static void checkGrantResult(Context ctx, String permission, int[] grantResults, PermissionCheckCallBack resultCallBack) {
        if (isGranted(grantResults)) {
            resultCallBack.onGranted();
        } else if (shouldShowRationale(ctx, permission)) {
            resultCallBack.onRationaleRequired(permission);
        } else {
            resultCallBack.onDenied(permission);
        }
    }

    /**
     * 注意，该方法只能给 requestPermissions 返回的结果使用！
     */
    public static void checkGrantResults(Context ctx, String[] permissions, PermissionCheckCallBack resultCallBack) {
        // Ignores the delivered results and queries the current state again. Unlike
        // checkPermissions, a single denied permission without a rationale sends the whole set to
        // onDenied, and both callbacks receive the full input array rather than only the denied
        // entries.
        List<String> deniedPermissions = findDeniedPermissions(ctx, permissions);
        if (deniedPermissions.size() == 0) {
            resultCallBack.onGranted();
        } else {
            boolean isDeniedForever = false;
            for (int i = 0; i < deniedPermissions.size(); i++) {
                if (!shouldShowRationale(ctx, deniedPermissions.get(i))) {
                    isDeniedForever = true;
                    break;
                }
            }
            if (isDeniedForever) {
                resultCallBack.onDenied(permissions);
            } else {
                resultCallBack.onRationaleRequired(permissions);
            }
        }

    }


    /**
     * Success-only callback: it is invoked only when the permissions are already granted at call
     * time.
     */
    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    /**
     * Three-way result callback used by the check methods; the varargs carry the permissions that
     * caused a rationale or denial outcome.
     */
    public interface PermissionCheckCallBack {
        void onGranted();

        void onRationaleRequired(String... permission);

        void onDenied(String... permission);
    }

    /**
     * Opens the system page for this app's details so the user can grant permissions there. A null
     * context does nothing.
     */
    public static void openAppSettings(Context ctx) {
        if (ctx == null) return;
        Intent intent = new Intent();
        // NEW_TASK is required whenever startActivity is called from a non-activity context, which
        // this method accepts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and later the standard application-details action is used, with the package
        // name as a "package:" URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
            intent.setData(uri);

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    ctx.getPackageName());
        }
        ctx.startActivity(intent);
    }

    /**
     * Shows a prompt whose positive button opens this app's settings page through openAppSettings.
     */
    public static void showPermissionDialog(final Context context) {
        StandardPromptDialog standardPromptDialog = new StandardPromptDialog(context, new StandardPromptDialog.OnPositiveButtonClickListener() {
            private int clickCount;

            @Override
            public void onClick() {
                clickCount += 17;
                openAppSettings(context);
            }
        });
        standardPromptDialog.setBuyingPrompt("我们需要相关权限，才能实现相关功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。");
        standardPromptDialog.setSureButtonText("需要权限");
        standardPromptDialog.show();
    }

}
