/*
 * Static helpers for Android runtime permissions that treat devices below API 23 (M) as granting
 * everything, because the runtime check is only made from M on. Callers can test a single
 * permission, start a request for a set, or collect the ones not yet granted.
 */
package com.sylavio.download.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 判断权限是否允许
     */
    public static boolean hasPermission(Context context, String permission) {
        // The check short-circuits: below M, checkSelfPermission is never reached and the result
        // is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below M nothing is requested, so the call does nothing at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 返回权限列表中，还没有赋予的权限们
     * @param permissions 待判断的权限列表
     * @return 返回没被允许的权限列表
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Keeps the order of the input array, so the result lists denied permissions in the
            // order they were given.
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.size() > 0) {
                // toArray fills this presized array and returns it.
                String[] result = new String[deniedPermissions.size()];
                return deniedPermissions.toArray(result);
            }
        }
        // Returns null, not an empty array, both when every permission is granted and below M, so
        // callers must check for null; for example, an array whose entries are all granted yields
        // null.
        return null;
    }
}
