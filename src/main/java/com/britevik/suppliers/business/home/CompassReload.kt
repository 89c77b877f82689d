/*
 * Reloads compass data for a logged-in user and passes the caller's validity check through to
 * fetchCompass.
 */
package com.britevik.suppliers.business.home

import android.content.Context
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

suspend fun compassReload(
    isValid: Function0<Boolean>,
    context: Context,
    callback: HomeRefreshManager.RefreshCallback
): Boolean {
    if (LoginUserInfoManager.getInstance().isUserMissing()) {
        return true
    }
    // The wrapper reads the overview callback when results arrive, so the fetch runs even if none
    // is set, and results are then dropped.
    return HomeRefreshManager.fetchCompass(isValid, context, { callback.overViewSuccess?.invoke(it) })
}
