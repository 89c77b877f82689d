/*
 * Marks rows of the communication record list and defines the type codes getItemType returns, with
 * -1 reserved for date header rows.
 */
package com.britevik.suppliers.module.customer.communication

import com.chad.library.adapter.base.entity.MultiItemEntity

interface BaseCommunicationRecord : MultiItemEntity {
    companion object {
        const val RECORD_TIME = -1
        const val TM_MESSAGE = 0
        const val INQUIRY_REPLAY = 1
        const val INQUIRY_SEND = 2
        const val INQUIRY_MATCH = 3
        const val QUOTATION = 4
        const val DOWNLOAD_CAT_LOG = 5
        const val ORDER_SEND = 6
    }
}
