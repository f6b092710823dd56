/*
 * Read-only view of the stored init entity; box_url is null before init succeeds.
 */
package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.common.Config

/**
 * 初始化接口返回的数据
 */
object SdkRepositoryInterface {
    @JvmStatic
    fun getInstance() = this

    val box_url: String?
        get() = Config.initEntity?.box_url
}
