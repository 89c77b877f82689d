package com.britevik.suppliers.business.home

import android.content.Context
import app.callback2.Function0

suspend fun moduleReload(
    isValid: Function0<Boolean>,
    context: Context,
    callback: HomeRefreshManager.RefreshCallback
): Boolean {
    // Unlike moduleRefresh, which passes { true }, this forwards the caller's isValid.
    return HomeRefreshManager.invokeFetchQuotesQuarterly(isValid, context, callback.getQuotesQuarterlySuccess())
}
