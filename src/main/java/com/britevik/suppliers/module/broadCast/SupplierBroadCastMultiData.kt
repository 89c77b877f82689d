/*
 * Shared list item type for broadcast rows, with view type codes for message rows and the end row.
 */
package com.britevik.suppliers.module.broadCast

import com.chad.library.adapter.base.entity.MultiItemEntity

interface SupplierBroadCastMultiData: MultiItemEntity {
    companion object {
        const val type_data = 0
        const val type_no_more_data = 1
    }
}
