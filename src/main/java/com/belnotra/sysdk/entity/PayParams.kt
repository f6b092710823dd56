/*
 * Order fields that Gson flattens into the pay form, where the BigDecimal price becomes a string;
 * empty defaults are still sent.
 */
package com.belnotra.sysdk.entity

import java.math.BigDecimal

data class PayParams(
    var extension: String = "",
    var origPrice: BigDecimal = BigDecimal.ZERO,
    var productID: String = "",
    var productNAME: String = "",
    var roleID: String = "",
    var roleNAME: String = "",
    var serverID: String = "",
    var serverNAME: String = "",
)
