/*
 * Login result: a failure or a success without data both report cancel.
 */
package com.belnotra.sysdk.callback

import com.belnotra.sysdk.entity.UserInfo

interface LoginCallback {
    fun onLoginSuccess(userInfo: UserInfo)

    fun onLoginCancel()
}
