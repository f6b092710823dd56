/*
 * Stand-in for the host layer's lifecycle callback: the game hands its activity's lifecycle to it.
 */
package com.selvabex.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Every lifecycle method here is empty, so subclasses override only the callbacks they need.
 */
public class ActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }
}
