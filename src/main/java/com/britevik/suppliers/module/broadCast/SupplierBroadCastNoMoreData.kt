/*
 * A list entry with no data whose item type marks the end row.
 */
package com.britevik.suppliers.module.broadCast

class SupplierBroadCastNoMoreData : SupplierBroadCastMultiData {
    override fun getItemType(): Int {
        return SupplierBroadCastMultiData.type_no_more_data
    }
}
