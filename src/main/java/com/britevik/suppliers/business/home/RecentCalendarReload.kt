/*
 * Reloads calendar data with the caller's check and forwards results only if a calendar callback
 * exists when they arrive.
 */
package com.britevik.suppliers.business.home

import android.content.Context

suspend fun recentCalendarReload(
    isValid: Function0<Boolean>,
    context: Context,
    callback: HomeRefreshManager.RefreshCallback
): Boolean {
    return HomeRefreshManager.fetchCalendar(isValid, context) { callback.calendarSuccess?.invoke(it) }
}
