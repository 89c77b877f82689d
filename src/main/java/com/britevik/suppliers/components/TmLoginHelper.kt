/*
 * Connects the app's account events to the chat SDK and to home-screen widget refresh work. login
 * starts an SDK login only when three user flags allow it, and logout asks the SDK to log out
 * asynchronously. The remaining methods reset config loading, schedule a widget refresh, or stop
 * refreshing.
 */
package com.britevik.suppliers.components

import account.AccountService
import app.App
import cn.pelmelix.utils.ChatMessageUtils
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.frame.common.util.Logger2
import com.norlavo.tm.manager.PelmeLixManager
import com.britevik.suppliers.appwidget.RefreshManager
import com.britevik.suppliers.appwidget.RefreshWork
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import io.reactivex.disposables.Disposable
import androidx.work.WorkManager

class TmLoginHelper : AccountService {
    override fun login(name: String, password: String) {
        ChatMessageUtils.log("logout")

        // Logs in only when the user is present, TM is enabled and the force flag is off.
        if (!LoginUserInfoManager.getInstance().isUserMissing
            && LoginUserInfoManager.getInstance().isTmEnabled
            && !LoginUserInfoManager.getInstance().forceFlag
        ) {
            // Both callbacks dispose the subscription through this captured variable. The safe
            // call skips disposal if a callback runs before subscribe has returned.
            var disposable: Disposable? = null
            disposable = PelmeLixManager.login(name, password).subscribe({ userInfoModel: UserInfoModel ->
                Logger2.debug("TMManager", "Login code: " + userInfoModel.getCode())
                disposable?.dispose()
            }, { e: Throwable ->
                Logger2.debug("TMManager", "Login failed: " + e.message)
                disposable?.dispose()
            })
        }
    }

    override fun logout() {
        ChatMessageUtils.log("logout")
        // An exception from the SDK is printed and swallowed, so logout never throws.
        try {
            MTSDKCore.getDefault().asyncLoginOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearConfigs() {
        ConfigsManager.resetConfigLoaded()
    }

    override fun refreshAppWidget() {
        RefreshWork.scheduleRefresh(App.getAppContext(), true)
    }

    override fun stopRefreshing() {
        RefreshManager.reset()
        // Cancels every WorkManager job tagged RefreshWork.TAG.
        WorkManager.getInstance(App.getAppContext()).cancelAllWorkByTag(RefreshWork.TAG)
    }
}
