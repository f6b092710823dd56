/*
 * Init outcome; failure also covers a closed-service response, which has a fixed message.
 */
package com.belnotra.sysdk.http.callback

interface InitCallback {
    fun onSuccess()

    fun onFailed(errorMsg: String)
}
