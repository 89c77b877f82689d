/*
 * Sends analytics data to the server as form-encoded POST requests: a server time lookup,
 * request-info reports, user activity reports and startup reports. Each public method starts from
 * the map built by createCommonParams and adds its own fields. It then builds an
 * AnalyticsRequestInterface from createClient() and passes the resulting Call and the listener to
 * FMFHttpClientExecutor.enqueue with Moshi parsing.
 */
package com.prirator.britevik.analytics.http

import android.text.TextUtils
import app.config2.CommonConfig2
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.analytics.module.ServiceTime
import com.prirator.britevik.business.SdkConfig
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.britevik.httpclient.util.MICHttpClientUtils
import appid.AppIdHelper

internal object AnalyticsRequestCenter : BaseRequestCenter() {

    /**
     * 请求服务器时间
     */
    @JvmStatic
    fun requestServiceTime(listener: ResponseCallback<ServiceTime>?) {
        // The server time request carries only the common parameters.
        val params = createCommonParams()

        val interfaceRequest = createClient().create(AnalyticsRequestInterface::class.java)

        // If create returns null, the request handed to enqueue is null as well.
        val request = interfaceRequest?.getServiceTime(params)
        // 进行http请求
        FMFHttpClientExecutor.enqueue(request, listener, FMFExecutorType.MOSHI)
    }

    /**
     * 上报网络请求数据
     */
    @JvmStatic
    fun reportRequestInfo(reqInfoData: String, listener: ResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        params["reqInfoData"] = reqInfoData
        // A missing unique app id is sent as an empty string rather than left out.
        params["appUniqueId"] = AppIdHelper.getAppUniqueId() ?: ""
        val interfaceRequest = createClient().create(AnalyticsRequestInterface::class.java)

        FMFHttpClientExecutor.enqueue(interfaceRequest?.reqCollect(params), listener, FMFExecutorType.MOSHI)
    }

    /**
     * 上报用户功能统计数据
     */
    @JvmStatic
    fun reportUserInfo(eventJson: String, userName: String?, listener: ResponseCallback<BaseResponse>?) {
        val params = createCommonParams()

        params["userInfoData"] = eventJson
        // TextUtils.isEmpty is true for both null and "", so userName is left out unless it has
        // text; the ?: "" only satisfies the non-null map type.
        if (!TextUtils.isEmpty(userName))
            params["userName"] = userName ?: ""
        val interfaceRequest = createClient().create(AnalyticsRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(interfaceRequest?.userCollect(params), listener, FMFExecutorType.MOSHI)
    }

    /**
     * 上报启动信息
     */
    @JvmStatic
    fun reportStartUp(refer: String?, referCT: String?, referIT: String?, listener: ResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        params["ua"] = MICHttpClientUtils.getUserAgent()
        // Each referral value is added only when it has text, so absent values never appear as
        // empty fields.
        if (!TextUtils.isEmpty(refer))
            params["refer"] = refer ?: ""
        if (!TextUtils.isEmpty(referCT))
            params["referCT"] = referCT ?: ""
        if (!TextUtils.isEmpty(referIT))
            params["referIT"] = referIT ?: ""
        val interfaceRequest = createClient().create(AnalyticsRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(interfaceRequest?.startUpCollect(params), listener, FMFExecutorType.MOSHI)
    }

    /**
     * A new map on each call lets every request add its own keys without affecting other requests.
     */
    override fun createCommonParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["productName"] = CommonConfig2.getProductName() ?: ""
        params["platformName"] = "android"
        params["productChannel"] = CommonConfig2.getProductChannel() ?: ""
        params["productVersion"] = AppUtils.getVersionName()
        params["userPkId"] = DeviceIdHelper.getDeviceId()
        params["versionCode"] = CommonConfig2.getVersionCode() ?: ""

        // SDK-configured extras are applied last, so a key such as platformName set to "ios" there
        // replaces "android"; a null value is sent as an empty string.
        SdkConfig.initBuilder.getCommonParams()?.forEach {
            params[it.key] = it.value ?: ""
        }

        return params
    }
}
