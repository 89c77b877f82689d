/*
 * Does the first calendar load and returns true without fetching when no calendar callback is set,
 * otherwise using an always-true check.
 */
package com.britevik.suppliers.business.home

import android.content.Context

suspend fun recentCalendarRefresh(
    callback: HomeRefreshManager.InitCallback,
    context: Context
): Boolean {
    val callBack = callback.calendarSuccess ?: return true
    return HomeRefreshManager.fetchCalendar({ true }, context, callBack)
}
