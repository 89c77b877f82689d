/*
 * Singleton that reuses CommonRequestCenter's client and common params to bind or unbind the
 * logged-in account and to fetch the socket version asynchronously.
 */
package com.britevik.suppliers.widget_common.http

import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.business.http.MobRequestCenter
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.socket.SocketVersionRsp
import kotlin.jvm.JvmStatic

object SocketRequestCenter : CommonRequestCenter() {


    @JvmStatic
    fun bindAccount(listener: BaseResponseCallback<BaseResponse>?, isBind: Boolean) {
        //未登录情况下，绑定操作不做处理
        if (isBind && !LoginUserInfoManager.getInstance().hasUserContent()) {
            return
        }
        MobRequestCenter.boundAccountOrNot(
            if (isBind) LoginUserInfoManager.getInstance().fullName else null,
            if (isBind) LoginUserInfoManager.getInstance().companyId else null,
            if (isBind) LoginUserInfoManager.getInstance().operatorId else null,
            null,
            listener
        )
    }

    fun requestSocketVersion(callback: BaseResponseCallback<SocketVersionRsp>) {
        // The service is built from createClient on every call. The request carries only the
        // common params and is parsed through the MOSHI executor type.
        val apiService: CommonRequestInterface? = createClient().create(CommonRequestInterface::class.java)
        val call = apiService?.getSocketVersion(createCommonParams())
        FMFHttpClientExecutor.enqueue(call, callback, FMFExecutorType.MOSHI)
    }

}
