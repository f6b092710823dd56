/*
 * Payment result: success only on a success code, otherwise failure with a message.
 */
package com.belnotra.sysdk.callback

interface PayCallback {
    fun onPaySuccess()

    fun onPayFail(errorMsg: String)
}
