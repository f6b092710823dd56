/*
 * Card data; its type code picks week or month, and any other code, including the default 0,
 * matches neither.
 */
package com.belnotra.sysdk.entity

/**
 * 省钱卡，card_type 1 为周卡，2 为月卡
 */
data class SMCEntity(
    val goods_name: String = "",
    val price: String = "",
    val first_send_currency: Int = 0,
    val day_send_currency: Int = 0,
    val card_type: Int = 0,
) {
    fun isWeekType() = card_type == 1

    fun isMonthType() = card_type == 2
}
