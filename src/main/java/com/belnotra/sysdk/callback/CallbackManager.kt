/*
 * Process-wide holder whose fields stay null until registered; readers use safe calls.
 */
package com.belnotra.sysdk.callback

/**
 * 保存游戏注册的退出、切换账号回调
 */
object CallbackManager {
    var exitGameCallback: ExitGameCallback? = null

    var switchAccountCallback: SwitchAccountCallback? = null

    @JvmStatic
    fun getInstance() = this
}
