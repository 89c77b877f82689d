/*
 * Three nullable string fields, each defaulting to an empty string.
 */
package com.tm.support.mic.tmsupmicsdk.bean.search

data class SearchFollowerInfo (
    var status: String? = "",
    val userName: String? = "",
    var domainUserId: String? = ""
)
