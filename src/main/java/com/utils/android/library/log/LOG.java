/*
 * Tagged info and error logging behind one static switch.
 */
package com.utils.android.library.log;

import android.util.Log;

/**
 * 类描述：日志输出，logSwitch 为 false 时不输出
 */
public class LOG {
    public static boolean logSwitch = true;

    public static void i(String tag, String msg) {
        if (logSwitch) {
            // String.valueOf turns a null msg into the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
