/*
 * Helpers for ending the process, checking whether a package is installed and launching apps or
 * web pages.
 */
package com.belnotra.sysdk.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process

object AppUtils {
    /**
     * 结束游戏进程
     */
    @JvmStatic
    fun exitGame() {
        // Kills this process at once, so no activity lifecycle callbacks run.
        Process.killProcess(Process.myPid())
    }

    @JvmStatic
    fun checkAppInstalled(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun launchApp(context: Context, packageName: String) {
        // Does nothing when the package has no launch intent.
        context.packageManager.getLaunchIntentForPackage(packageName)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * 用浏览器打开 url
     */
    @JvmStatic
    fun toWeb(context: Context, url: String?) {
        // NEW_TASK allows starting from a non-Activity context such as the application context.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
