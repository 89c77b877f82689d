/*
 * Holds one page of communication records for a customer, with its accounts, paging counts stored
 * as strings, and customer and domain ids.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
/**
 * Communication record entity.
 */
data class CommunicationRecord(
    var accounts: List<Account>? = null,
    var dataList: List<Data>? = null,
    var pageNum: String? = null,
    var total: String? = null,
    var totalPage: String? = null,
    var customerName: String? = null,
    var domainUserId: String? = null,
    var customerDomainId: String? = null
)
