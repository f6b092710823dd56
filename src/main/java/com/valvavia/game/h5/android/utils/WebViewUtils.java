/*
 * Calls WebSettings.setAppCachePath through reflection, so this code does not bind to the method
 * directly. Null settings, null or empty paths, and API 33 or later skip the call.
 */
package com.valvavia.game.h5.android.utils;

import android.os.Build;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

/**
 * 类描述：WebViewUtils
 */
public class WebViewUtils {

    /**
     * 反射执行 setAppCachePath
     *
     * @param webSettings webView的Setting
     * @param appCachePath 缓存路径
     */
    public static void handleWebSettings_setAppCachePath(WebSettings webSettings, String appCachePath) {
        if (webSettings == null) {
            return;
        }
        try {
            if (appCachePath == null || appCachePath.isEmpty()) {
                return;
            }
            // WebSettings no longer has setAppCachePath from API 33, so no reflection is attempted
            // there.
            if (Build.VERSION.SDK_INT >= 33) {
                return;
            }
            // Any lookup or invoke failure, such as NoSuchMethodException, is caught and ignored,
            // and the settings stay unchanged.
            Class<?> clazz = Class.forName("android.webkit.WebSettings");
            Method method = clazz.getDeclaredMethod("setAppCachePath", String.class);
            method.setAccessible(true);
            method.invoke(webSettings, appCachePath);
        } catch (Throwable ignored) {
        }
    }
}
