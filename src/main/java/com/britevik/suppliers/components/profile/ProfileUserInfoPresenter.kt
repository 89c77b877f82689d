/*
 * Loads the profile user info through ComponentsRequestCenter, stores a successful response in
 * ProfileUserInfoCache, then notifies the view. Results reach the view only when the constructor
 * flag is true and the presenter is still attached. Otherwise the response is still cached and the
 * callback ends there.
 */
package com.britevik.suppliers.components.profile

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.components.http.ComponentsRequestCenter
import com.britevik.suppliers.widget_common.manager.ProfileUserInfoCache
import com.britevik.suppliers.widget_common.module.user.ProfileUserInfoResp

/**
 * Depiction : 获取我的页的用户信息
 */
class ProfileUserInfoPresenter(private val isAttachToView: Boolean) : ProfileUserInfoContract.Presenter() {

    /**
     * Resolved once on first access, so the view present at that moment is the one kept
     * afterwards. It is null when that view is not a View2.
     */
    private val viewLazy: ProfileUserInfoContract.View2? by lazy { getView() as? ProfileUserInfoContract.View2 }

    private fun canDeliver() = isAttachToView && isAttached()

    private fun getViewInstance() = viewLazy

    override fun loadUserInfo() {
        ComponentsRequestCenter.getProfileUserInfo(object : ResponseCallback<ProfileUserInfoResp>() {

            override fun onFailure(errorCode: String, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                if (canDeliver()) {
                    getViewInstance()?.showError(errorMsg)
                }
            }

            override fun onMicSuccess(obj: ProfileUserInfoResp) {
                ProfileUserInfoCache.setUser(obj)
                if (canDeliver()) {
                    getViewInstance()?.onUserInfoLoaded()
                }
            }
        })
    }
}
