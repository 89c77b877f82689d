/*
 * List row for one opportunity, typed by its inquiryType string.
 */
package com.britevik.suppliers.module.customer.communication

data class CommunicateRecordOpportunity(
    var date: String?,
    var opportunity: Opportunity
) : BaseCommunicationRecord {
    /**
     * A null or non-numeric inquiryType falls back to TM_MESSAGE; "4" gives QUOTATION.
     */
    override fun getItemType(): Int =
        opportunity.inquiryType?.toIntOrNull()
            ?: BaseCommunicationRecord.TM_MESSAGE
}
