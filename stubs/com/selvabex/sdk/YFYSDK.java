/*
 * Stand-in for the game's YFYSDK host layer, which loads and calls the MWSDK plug-in. It holds
 * the game's activity and the registered lifecycle callback, and prints and keeps each result
 * that the plug-in hands it.
 */
package com.selvabex.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YFYSDK {
    private static YFYSDK instance;
    private Activity context;
    private ActivityCallbackAdapter activityCallback;
    /** What the host received, in order, such as "onResult 53 init success". */
    public final List<String> results = new CopyOnWriteArrayList<>();

    public static YFYSDK getInstance() {
        if (instance == null) {
            instance = new YFYSDK();
        }
        return instance;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void onResult(int code, String msg) {
        receive("onResult " + code + " " + msg);
    }

    public void onLoginResult(String json) {
        receive("onLoginResult " + json);
    }

    public void onSwitchAccount() {
        receive("onSwitchAccount");
    }

    private void receive(String result) {
        System.out.println("[host] " + result);
        results.add(result);
    }
}
