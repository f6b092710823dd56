package com.belnotra.sysdk.entity

data class RoleInfo(
    var dataType: String = "",
    var moneyNum: String = "",
    var roleCreateTime: String = "",
    var roleID: String = "",
    var roleLevel: String = "",
    var roleLevelUpTime: String = "",
    var roleNAME: String = "",
    var serverID: String = "",
    var serverNAME: String = "",
    var vipLevel: String = "",
)
