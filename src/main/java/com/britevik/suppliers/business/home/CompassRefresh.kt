/*
 * Does the first compass load by calling fetchCompass with the overview callback. It returns true
 * without fetching when no user is logged in or no overview callback is set.
 */
package com.britevik.suppliers.business.home

import android.content.Context
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

suspend fun compassRefresh(
    callback: HomeRefreshManager.InitCallback,
    context: Context
): Boolean {
    if (LoginUserInfoManager.getInstance().isUserMissing() || callback.overViewSuccess==null) {
        return true
    }
    // The validity check is fixed to true, so this fetch never gates on caller state.
    return HomeRefreshManager.fetchCompass(   {true}, context, callback.overViewSuccess!!)
}
