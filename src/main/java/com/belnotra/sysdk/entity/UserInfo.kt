/*
 * Logged-in user. A non-null activity starts the play-time countdown at login, and username is
 * sent as the user field in later requests.
 */
package com.belnotra.sysdk.entity

data class UserInfo(
    var uid: String = "",
    var username: String = "",
    var activity: ActivityInfo? = null,
) {
    /**
     * 游戏时长任务，sample_duration 单位为分钟
     */
    data class ActivityInfo(
        var id: Int = 0,
        var shouldResetTimeInDifferentDay: Boolean = false,
        var sample_duration: Float? = null,
    )
}
