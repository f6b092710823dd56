/*
 * Reports whether the host app holds storage permission: devices before Android 6.0 count as
 * granted, and newer ones check the runtime WRITE_EXTERNAL_STORAGE grant.
 */
package com.belnotra.sysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * @类描述: 权限相关<br>
 *
 */
public class PermissionUtils {
    /**
     * 宿主是否有读写sdcard权限
     */
    public static boolean hasReadStoragePermission(Activity activity) {
        // Runtime permission checks exist only from API 23, so older devices always get true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
