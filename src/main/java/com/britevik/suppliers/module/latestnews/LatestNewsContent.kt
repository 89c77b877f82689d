/*
 * One page of news results: the entries plus paging counters, each null until set.
 */
package com.britevik.suppliers.module.latestnews

data class LatestNewsContent(
    var currentPage: Int? = null,
    var currentSize: Int? = null,
    var list: MutableList<LatestNews>? = null,
    var sizePerPage: Int? = null,
    var total: Int? = null,
    var totalPage: Int? = null,
)
