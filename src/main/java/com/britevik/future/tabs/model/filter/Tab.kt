package com.britevik.future.tabs.model.filter

/**
 * Comment：普通tab数据
 *
 */
data class Tab(
    var title: String? = null,

    /** 用来标记 tab 值的数据 */
    var mark: String? = null,
)
