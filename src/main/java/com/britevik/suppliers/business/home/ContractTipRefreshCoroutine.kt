/*
 * Refreshes contract tips through HomeRefreshManager.fetchTips only for the default operator; for
 * any other operator it returns true without fetching.
 */
package com.britevik.suppliers.business.home

import android.content.Context
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

internal suspend fun contractTipRefreshCoroutine(callback: Function0<Boolean>, context: Context, refreshCallback: HomeRefreshManager.RefreshCallback): Boolean {
    if (!LoginUserInfoManager.getInstance().isDefaultOperator) {
        return true
    }
    // 刷新合同Tips数据
    return HomeRefreshManager.fetchTips(callback, context, refreshCallback.tipSuccess)


}
