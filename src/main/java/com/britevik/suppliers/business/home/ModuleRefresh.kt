/*
 * Does the first quarterly quotes load and returns true without fetching when no quotes callback
 * is registered.
 */
package com.britevik.suppliers.business.home

import android.content.Context

suspend fun moduleRefresh(
    callback: HomeRefreshManager.InitCallback,
    context: Context
): Boolean {
    val callBack = callback.getQuotesQuarterlySuccess ?: return true
    return HomeRefreshManager.fetchQuotesQuarterly({ true }, context, callBack)
}
