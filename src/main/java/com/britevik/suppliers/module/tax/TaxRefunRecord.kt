/*
 * Holds one tax record as nine nullable string properties, each defaulting to null, which Moshi
 * reads and writes through its own adapter.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaxRefunRecord(
    var id: String? = null,
    var hsCode: String? = null,
    var productName: String? = null,
    var endTime: String? = null,
    var startTime: String? = null,
    var importDutyRate: String? = null,//进口关税率
    var exportRebateRate: String? = null, //出口退税率
    var basicProductFlag: String? = null,
    var specialProductFlag: String? = null,
)
