/*
 * Holds one broadcast message as nullable strings plus a mutable isChecked flag, read and written
 * by Moshi; every instance reports type_data as its list item type.
 */
package com.britevik.suppliers.module.broadCast

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplierBroadCastContent(
    var sender: String? = null,
    var sendTime: String? = null,
    var subject: String? = null,
    var messageId: String? = null,
    var messageParameter: String? = null,
    var planId: String? = null,
    var messageLink: String? = null,
    var messageLink_1: String? = null,
    var readState: String? = null,
    var summaryInfo: String? = null,
    var specialPicUrl: String? = null,
    var pushType: String? = null,
    var isChecked: Boolean = false,
) : SupplierBroadCastMultiData {
    /**
     * Constant, so message rows and the end row can share one mixed list.
     */
    override fun getItemType(): Int {
        return SupplierBroadCastMultiData.type_data
    }
}
