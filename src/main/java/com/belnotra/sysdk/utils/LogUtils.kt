/*
 * SDK logging under one tag; the shared enable switch gates both levels.
 */
package com.belnotra.sysdk.utils

import android.util.Log

object LogUtils {
    private const val TAG = "BelnoTraSDK"

    /**
     * 日志开关，BelnoTraGame.init 时按 BelnoTraConfig 设置
     */
    var enable = true

    @JvmStatic
    fun i(msg: String) {
        if (enable) Log.i(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        if (enable) Log.d(TAG, msg)
    }
}
