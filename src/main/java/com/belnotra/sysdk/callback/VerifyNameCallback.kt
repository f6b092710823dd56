/*
 * Real-name result: success returns the trimmed name and ID entered; failure has no reason.
 */
package com.belnotra.sysdk.callback

interface VerifyNameCallback {
    fun onSuccess(username: String, idCard: String)

    fun onFailed()
}
