/*
 * Stores applicationContext, not the activity passed to init; null before init runs.
 */
package com.belnotra.sysdk.common.java;

import android.content.Context;

/**
 * 应用 Context，BelnoTraGame.init 时设置
 */
public class ContextProvider {
    public static Context context;
}
