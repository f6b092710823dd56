/*
 * Stand-in for the host layer's log.
 */
package com.selvabex.sdk.extra;

import android.util.Log;

public class SDKLog {
    public static void i(String msg) {
        Log.i("YFYSDK", msg);
    }
}
