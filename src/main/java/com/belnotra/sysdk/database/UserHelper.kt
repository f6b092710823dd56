/*
 * Login state shared by all SDK flows; logout only clears this in-memory field.
 */
package com.belnotra.sysdk.database

import com.belnotra.sysdk.entity.UserInfo

object UserHelper {
    /**
     * 当前登录的用户，未登录为 null
     */
    @JvmStatic
    var userInfo: UserInfo? = null

    @JvmStatic
    fun logout() {
        userInfo = null
    }
}
