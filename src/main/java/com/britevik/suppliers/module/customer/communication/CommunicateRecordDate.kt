/*
 * Date header row whose item type is always RECORD_TIME.
 */
package com.britevik.suppliers.module.customer.communication

data class CommunicateRecordDate(
    var date: String?
) : BaseCommunicationRecord {
    override fun getItemType(): Int =
        BaseCommunicationRecord.RECORD_TIME
}
