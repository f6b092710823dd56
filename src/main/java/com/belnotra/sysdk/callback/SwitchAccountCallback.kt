/*
 * Fired after local logout on account switch or cancellation, to return to login.
 */
package com.belnotra.sysdk.callback

interface SwitchAccountCallback {
    fun onSwitchAccount()
}
