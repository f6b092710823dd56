package com.belnotra.sysdk.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Requests the soft keyboard for a view; SHOW_IMPLICIT marks the request as not user-initiated, so
 * the system may ignore it.
 */
object InputMethodUtils {
    @JvmStatic
    fun showInputMethod(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
