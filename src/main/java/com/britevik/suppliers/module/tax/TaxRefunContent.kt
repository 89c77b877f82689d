/*
 * Holds one page of tax refund records plus its paging values, all kept as nullable strings.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaxRefunContent(

	var current: String? = null,

	var pages: String? = null,

	var size: String? = null,

	var total: String? = null,

	var records: ArrayList<TaxRefunRecord>? = null
)
