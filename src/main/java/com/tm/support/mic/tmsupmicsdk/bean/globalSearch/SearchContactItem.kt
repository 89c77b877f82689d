/*
 * One contact result with id, display name, company and avatar URL.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

data class SearchContactItem(
    val userId: String,
    val displayName: String,
    val companyName: String,
    val avatarUrl: String,
)
