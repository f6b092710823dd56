package com.belnotra.sysdk.entity

/**
 * 初始化返回：加速类型、魔玩助手下载地址、游戏是否已停止运营
 */
data class InitEntity(
    val fast_forward_type: String? = null,
    val box_url: String? = null,
    val close_service: Boolean = false,
)
