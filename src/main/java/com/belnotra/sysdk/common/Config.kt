/*
 * Set when init succeeds, even with null data; read later for the box address.
 */
package com.belnotra.sysdk.common

import com.belnotra.sysdk.entity.InitEntity

object Config {
    /**
     * 初始化接口返回的数据
     */
    var initEntity: InitEntity? = null
}
