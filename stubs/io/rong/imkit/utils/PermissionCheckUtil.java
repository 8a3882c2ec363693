// Stand-in for RongCloud IMKit's io.rong.imkit.utils.PermissionCheckUtil (not served): runtime
// permission checks and requests through the platform APIs.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null) return false;
        if (permissions == null) return true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (checkPermissions(activity, permissions)) return true;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions) {
        return requestPermissions(activity, permissions, 0);
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (checkPermissions(fragment.getContext(), permissions)) return true;
        fragment.requestPermissions(permissions, requestCode);
        return false;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        return requestPermissions(fragment, permissions, 0);
    }

    /**
     * This stub ignores permissions and grantResults and shows only a fixed toast, unlike IMKit,
     * which explains the denied permissions in a dialog.
     */
    public static void showRequestPermissionFailedAlter(Context context, String[] permissions, int[] grantResults) {
        if (context != null) Toast.makeText(context, "permission denied", Toast.LENGTH_SHORT).show();
    }
}
