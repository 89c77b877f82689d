package com.prirator.britevik.business.http

import app.config2.CommonConfig2
import com.prirator.britevik.business.SdkConfig
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import java.util.HashMap

/**
 * 公共模块接口请求中心: the device/push and feedback calls of MobRequestInterface (paths under base/).
 * Every form starts with the common fields (product, platform, version, device id as userPkId), then
 * SdkConfig's extra params, then the call's own fields, named as the callers name them.
 */
object MobRequestCenter : BaseRequestCenter() {

    /**
     * 注册设备: tells the push service which push channel (pushWay, e.g. the vendor type) and token
     * this device receives on, and which push types (pushType, see NotifyType) it takes.
     *
     * [userName] and [password] are the names the checked-in callers use (they pass the push token and the
     * push way in them). Empty values are not sent. [extraParams] are added last.
     */
    @JvmStatic
    fun register(
        pushType: String?,
        userName: String?,
        password: String?,
        extraParams: Map<String, String>?,
        callback: BaseResponseCallback<BaseResponse>?
    ) {
        val params = createCommonParams()
        putIfNotEmpty(params, "pushType", pushType)
        putIfNotEmpty(params, "userName", userName)
        putIfNotEmpty(params, "password", password)
        extraParams?.let { params.putAll(it) }
        enqueueBase(getClient<MobRequestInterface>().register(params), callback)
    }

    /** 注册设备 without extra params. */
    @JvmStatic
    fun register(
        pushType: String?,
        userName: String?,
        password: String?,
        callback: BaseResponseCallback<BaseResponse>?
    ) {
        register(pushType, userName, password, null, callback)
    }

    /** 注册设备 without a push type: only the token and the push way are (re)sent. */
    @JvmStatic
    fun register(pushToken: String?, pushWay: String?, callback: BaseResponseCallback<BaseResponse>?) {
        register(null, pushToken, pushWay, null, callback)
    }

    /** 按照当前消息类型，将全部消息标记为已读. */
    @JvmStatic
    fun setAllMessageReadableByType(pushType: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        params["pushType"] = pushType ?: ""
        enqueueBase(getClient<MobRequestInterface>().setAllMessageReadableByType(params), callback)
    }

    /** 提交意见反馈 (text feedback) for the given company. */
    @JvmStatic
    fun feedback(content: String?, companyId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        params["content"] = content ?: ""
        putIfNotEmpty(params, "companyId", companyId)
        enqueueBase(getClient<MobRequestInterface>().feedback(params), callback)
    }

    /**
     * 绑定或解绑账号(推送用): with the account's name, company and operator the device's pushes are
     * bound to that account; with them empty (left out of the form) the device is unbound.
     */
    @JvmStatic
    fun boundAccountOrNot(
        fullName: String?,
        companyId: String?,
        operatorId: String?,
        extraParams: Map<String, String>?,
        callback: BaseResponseCallback<BaseResponse>?
    ) {
        val params = createCommonParams()
        putIfNotEmpty(params, "fullName", fullName)
        putIfNotEmpty(params, "companyId", companyId)
        putIfNotEmpty(params, "operatorId", operatorId)
        extraParams?.let { params.putAll(it) }
        enqueueBase(getClient<MobRequestInterface>().boundAccountOrNot(params), callback)
    }

    override fun createCommonParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["productName"] = CommonConfig2.getProductName() ?: ""
        params["platformName"] = "android"
        params["productChannel"] = CommonConfig2.getProductChannel() ?: ""
        params["productVersion"] = AppUtils.getVersionName()
        params["userPkId"] = DeviceIdHelper.getDeviceId()
        params["versionCode"] = CommonConfig2.getVersionCode() ?: ""
        SdkConfig.getBuilder().getCommonParams()?.forEach { (key, value) ->
            params[key] = value ?: ""
        }
        return params
    }

    private fun putIfNotEmpty(params: HashMap<String, String>, key: String, value: String?) {
        if (!value.isNullOrEmpty()) params[key] = value
    }

    private fun enqueueBase(call: retrofit2.Call<BaseResponse>, callback: BaseResponseCallback<BaseResponse>?) {
        FMFHttpClientExecutor.enqueue(call, callback, FMFExecutorType.MOSHI)
    }
}
