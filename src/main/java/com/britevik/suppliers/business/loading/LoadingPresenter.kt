/*
 * Runs startup housekeeping for the loading screen. It first clears or rewrites values in
 * MmkvStore based on a stored version string, then re-registers the push type with the server.
 * After that it branches on isLoggedIn, which asks LoginUserInfoManager: a logged-in user gets a
 * login data refresh and possibly a TMUtils sign-in, while anyone else is signed out of the
 * MTSDKCore account.
 */
package com.britevik.suppliers.business.loading

import android.text.TextUtils
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.AppUtils
import com.prirator.britevik.business.http.MobRequestCenter
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.norlavo.tm.utils.TMUtils
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.notify.NotifyType
import app.common.CrashLogger

class LoadingPresenter : LoadingContract.LoadingBasePresenter() {

    override fun afterLaunch() {

        // 数据迁移（当前登录密码）
        val latestVersion = MmkvStore.getString("latestVersion", "")
        // Takes this branch when no version is stored or the stored one equals the running version
        // name; a different non-empty name skips it and reaches the block below instead.
        if ("" == latestVersion || latestVersion == AppUtils.getVersionName()) {
            MmkvStore.remove("isClickSetting")
            MmkvStore.remove("isHaveNewVersion")
        }

        // Runs only when the stored version is non-empty and differs from the current one. It
        // rewrites lastLoginPassword with the result of CrashLogger.encrypt at most once, because
        // isEncrypt is set right after and checked first.
        if (!TextUtils.isEmpty(latestVersion) && latestVersion != AppUtils.getVersionName()) {
            if (!TextUtils.isEmpty(MmkvStore.getString("lastLoginPassword", ""))) {
                if (!MmkvStore.getBoolean("isEncrypt", false)) {
                    MmkvStore.putString("lastLoginPassword", CrashLogger.encrypt(MmkvStore.getString("lastLoginPassword", ""), false))
                    MmkvStore.putBoolean("isEncrypt", true)
                }
            }
        }

        // 保持服务器最新的推送类型
        val pushType = MmkvStore.getString("push_way_type", "")
        // Sends the saved push_way_type together with the current NotifyType push type. Only a
        // successful response goes on to call updatePushRegistration.
        MobRequestCenter.register(NotifyType.getPushType(), "", pushType, object :
                ResponseCallback<BaseResponse>() {
            override fun onMicSuccess(response: BaseResponse) {
                RequestCenter.updatePushRegistration(null, true)
            }
        })
        if (isLoggedIn()) {
            // 仅在登录完成后会刷新更新
            RequestCenter.refreshLoginData(object : ResponseCallbackWithUnit<BaseResponse>(null) {})

            if (!LoginUserInfoManager.getInstance().isUserMissing()) {
                // The TMUtils login needs a user present, TM enabled and the force flag off. It
                // uses the name and password saved in MmkvStore plus the company, operator and sid
                // held by LoginUserInfoManager.
                if (LoginUserInfoManager.getInstance().isTmEnabled() && !LoginUserInfoManager.getInstance().getForceFlag()) {
                    val name = MmkvStore.getString("lastLoginName", "")
                    val pd = MmkvStore.getString("lastLoginPassword", "")
                    val companyid = LoginUserInfoManager.getInstance().getCompanyId()
                    val operatorId = LoginUserInfoManager.getInstance().getOperatorId()
                    val sid = LoginUserInfoManager.getInstance().getSid()
                    TMUtils.loginWithAccount(name, pd, companyid, operatorId, sid)
                }
            }

        } else {
            // 没有登录则 退出通信登录
            MTSDKCore.getDefault().asyncRemoveActionOutAccount()
        }
    }

    override fun isLoggedIn(): Boolean {
        return LoginUserInfoManager.getInstance().hasUserContent()
    }
}
