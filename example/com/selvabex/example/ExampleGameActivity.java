package com.selvabex.example;

import android.app.Activity;
import android.os.Bundle;

import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.MWSDK;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

/**
 * The example game: it does the host's part and no more. It sets up the host stand-in, hands the
 * plug-in its parameters (MW_APPID, MW_CLIENT_KEY, MW_SCREEN_MODLE, from the intent's extras) and
 * hands its lifecycle to the callback that the plug-in registered.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Falls back to a new adapter when the plug-in has not registered one yet, so lifecycle calls
     * never reach null.
     */
    private ActivityCallbackAdapter callback() {
        ActivityCallbackAdapter callback = YFYSDK.getInstance().getActivityCallback();
        return callback != null ? callback : new ActivityCallbackAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host context is set before initSDK. onCreate is forwarded after it, once the plug-in
        // could have registered its callback.
        YFYSDK.getInstance().setContext(this);
        MWSDK.getInstance().initSDK(this, new SDKParams(getIntent().getExtras()));
        callback().onCreate();
    }

    @Override
    protected void onDestroy() {
        callback().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only does what the callback does.
        callback().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callback().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
