/*
 * Stand-in for the host layer's plug-in parameters.
 */
package com.selvabex.sdk;

import android.os.Bundle;

public class SDKParams {
    private final Bundle params;

    public SDKParams(Bundle params) {
        this.params = params;
    }

    public String getString(String key) {
        return params == null ? null : params.getString(key);
    }
}
