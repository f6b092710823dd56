package com.belnotra.sysdk.common.java;

/**
 * SDK 常量，APP_ID 在 BelnoTraGame.init 时设置
 */
public class SdkConstants {
    /**
     * Login sends this value, so init must run before login.
     */
    public static String APP_ID = "";
}
