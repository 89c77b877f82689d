/*
 * Callback for the mobile service request. On success it copies the returned safety mobile into
 * the cached login user, sets that user's bind flag, and then passes the whole response to sucess.
 * On failure the base handling runs first, then fail receives the code and message. Both lambdas
 * default to no-ops.
 */
package com.britevik.suppliers.business.mobile

import android.text.TextUtils
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.service.mobile.MobileServiceRsp
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

class GetServiceInfoListener(var sucess: (Any?) -> Unit = {}, var fail: (String?, String?) -> Unit = {_, _ ->}): ResponseCallbackWithUnit<MobileServiceRsp>(null) {
    override fun onMicSuccess(rsp: MobileServiceRsp) {
        val loginuserInfo = LoginUserInfoManager.getInstance().user?.content?.userInfo
        val loginuser2 = LoginUserInfoManager.getInstance().user?.content?.userInfo
        val safetyMobile = rsp.content?.safetyMobile
        // 同步登录用户的安全手机和绑定状态
        loginuserInfo?.apply { this.safetyMobile = safetyMobile }
        // bindFlag becomes "0" when safetyMobile is null or empty, and "1" otherwise.
        loginuser2?.apply { this.bindFlag = if (TextUtils.isEmpty(safetyMobile)) "0" else "1" }
        sucess.invoke(rsp)
    }

    override fun onFailure(errorCode: String, errorMsg: String?) {
        super.onFailure(errorCode, errorMsg)
        fail.invoke(errorCode, errorMsg)
    }
}
