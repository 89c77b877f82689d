/*
 * Refreshes the profile through HomeRefreshManager.fetchProfile, and returns true without fetching
 * when isUserMissing reports that no user is logged in.
 */
package com.britevik.suppliers.business.home

import android.content.Context
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

internal suspend fun loginRefreshCoroutine(callback: Function0<Boolean>, context: Context, refreshCallback: HomeRefreshManager.RefreshCallback): Boolean {

    if (LoginUserInfoManager.getInstance().isUserMissing()) {
        return true
    }

    // 刷新Profile
    return HomeRefreshManager.fetchProfile(callback, context, refreshCallback.profileSuccess)

}
