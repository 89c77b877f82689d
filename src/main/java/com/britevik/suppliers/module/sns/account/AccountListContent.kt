/*
 * Holds one page of account items with paging numbers; each field defaults to an empty list or
 * zero.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonClass

@Suppress("VariableNaming")
@JsonClass(generateAdapter = true)
data class AccountListContent(
        var data: MutableList<AccountItem>? = mutableListOf(),
        var totalPage: Int? = 0,
        var currentPage: Int? = 0,
        var sizePerPage: Int? = 0)
