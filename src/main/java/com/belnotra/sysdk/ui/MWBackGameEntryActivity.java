/*
 * An Activity that finishes itself inside onCreate, so launching it shows no screen.
 */
package com.belnotra.sysdk.ui;

import android.app.Activity;
import android.os.Bundle;

public class MWBackGameEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
