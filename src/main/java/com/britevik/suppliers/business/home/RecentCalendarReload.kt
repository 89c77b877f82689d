package com.britevik.suppliers.business.home

import android.content.Context
import app.callback2.Function0

suspend fun recentCalendarReload(
    isValid: Function0<Boolean>,
    context: Context,
    callback: HomeRefreshManager.RefreshCallback
): Boolean {
    // Unlike recentCalendarRefresh, this passes the caller's isValid check through.
    return HomeRefreshManager.invokeFetchCalendar(isValid, context, callback.calendarSuccess)
}
