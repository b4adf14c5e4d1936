/*
 * Helpers for runtime permissions: a grant check, a jump to this app's system settings page, and a
 * rationale query that works on every API level.
 */
package com.dalvotor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtil {
    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also checks the caller of an ongoing IPC, not only this
        // app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开应用的设置页
     */
    public static void goToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        // Before API 23, permissions are granted at install time, so no rationale is ever needed.
        return false;
    }
}
