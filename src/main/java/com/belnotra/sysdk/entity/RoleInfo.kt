package com.belnotra.sysdk.entity

/**
 * 角色数据，游戏没有给出的字段为 null
 */
data class RoleInfo(
    var dataType: String? = null,
    var moneyNum: String? = null,
    var roleCreateTime: String? = null,
    var roleID: String? = null,
    var roleLevel: String? = null,
    var roleLevelUpTime: String? = null,
    var roleNAME: String? = null,
    var serverID: String? = null,
    var serverNAME: String? = null,
    var vipLevel: String? = null,
)
