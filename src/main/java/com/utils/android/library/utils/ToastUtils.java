/*
 * Shows a short toast; the SDK uses it for request errors and input checks.
 */
package com.utils.android.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类描述：ToastUtils
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
