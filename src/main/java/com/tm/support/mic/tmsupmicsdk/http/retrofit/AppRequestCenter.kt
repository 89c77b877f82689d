/*
 * Builds request parameter maps and sends them to the endpoints declared in AppRequestInterface.
 * Each request method starts from createCommonParams, which runs an empty map through createParams
 * to add platform, OS level, app and product versions, device id, optional language and
 * SDK-configured entries. It then adds its own endpoint keys and hands the Retrofit Call from
 * createClient() to FMFHttpClientExecutor.enqueue with Moshi parsing, so the result reaches the
 * given callback asynchronously. downloadFile is the exception: it returns the Call and leaves
 * executing it to the caller. The two login methods remove all FMFCookieManager cookies before
 * their request is created.
 */
package com.tm.support.mic.tmsupmicsdk.http.retrofit

import android.os.Build

import app.config2.CommonConfig2

import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.business.SdkConfig
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignHasPermissionResp
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignStatusResp
import com.tm.support.mic.tmsupmicsdk.bean.assign.BuyerFollowerRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.inquiry.FusionDataRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.media.FaqVideoRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductRespInfo
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.LocaleUtils

import model.GlobalSearchRepository

import okhttp3.ResponseBody

import retrofit2.Call

object AppRequestCenter : BaseRequestCenter() {
    /**
     * Returns a new map on every call, so keys that one request method adds never appear in
     * another request's parameters.
     */
    override fun createCommonParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        return createParams(params)
    }

    /**
     * Copies the given parameters and adds device, app, language and SDK-configured fields.
     */
    private fun createParams(paramsMap: HashMap<String, String>): HashMap<String, String> {
        // Copies the argument, so the caller's map is left unchanged and the result can be
        // modified freely.
        val requestParams = HashMap<String, String>(paramsMap)
        requestParams["platformName"] = "android"
        requestParams["systemVersion"] = Build.VERSION.SDK_INT.toString()

        // The map holds non-null strings, so a missing version code is sent as an empty value
        // rather than left out; the product name and channel below follow the same rule.
        requestParams["versionCode"] = CommonConfig2.getVersionCode() ?: ""

        // The same device id is sent again as deviceSerialNo by login.
        requestParams["userPkId"] = DeviceIdHelper.getDeviceId()
        requestParams["productName"] = CommonConfig2.getProductName() ?: ""
        requestParams["productChannel"] = CommonConfig2.getProductChannel() ?: ""
        requestParams["productVersion"] = AppUtils.getVersionName()

        // "lan" is only added when a user config exists; without one the request carries no
        // language key unless the SDK config below supplies one.
        val userConfig = ConfigManager.getInstance().getUserConfig()
        if (userConfig!=null){
            val preferredLanguage = LocaleUtils.toServerLanguageCode(userConfig.getLocale())
            requestParams["lan"] = preferredLanguage
        }
        // Runs last, so SDK-configured entries replace any key set above with the same name; for
        // example an SDK entry "platformName" overrides "android". Null values become empty
        // strings.
        SdkConfig.getBuilder().getCommonParams()?.entries?.forEach {
            requestParams[it.key] = it.value ?: ""
        }
        return requestParams
    }

    /**
     * Supplier login, sent as a form POST; the listener may be null.
     */
    fun login(
        username: String?,
        password: String?,
        listener: BaseResponseCallback<GlobalSearchRepository>?
    ) {
        // Cookies are removed before the parameters and the call are built, so the request is
        // created with the cookie store already emptied.
        FMFCookieManager.removeAll()
        val params = createCommonParams().apply {
            put("loginId", username ?: "")
            put("password", password ?: "")
            put("region", "Portal for Supplier Android")
            put("deviceSerialNo", DeviceIdHelper.getDeviceId())
        }
        // Creates the interface proxy, builds the Call and enqueues it with the Moshi executor
        // type; the response or failure is reported through the listener.
        createClient().create(AppRequestInterface::class.java)?.login(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Buyer login: it differs from login only in the region value, the missing deviceSerialNo and
     * a non-null listener. Clearing cookies after the map is built has the same effect, because
     * building the map does not touch cookies.
     */
    fun userLogin(
        username: String?,
        password: String?,
        listener: BaseResponseCallback<GlobalSearchRepository>
    ) {
        var parms = createCommonParams().apply {
            put("loginId", username ?: "")
            put("password", password ?: "")
            put("region", "Portal for Buyer Android")
        }
        FMFCookieManager.removeAll()
        createClient().create(AppRequestInterface::class.java)?.userLogin(parms)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }



    /**
     * Returns the Call without running it. The caller chooses execute or enqueue, and must read
     * and close the streamed ResponseBody.
     */
    fun downloadFile(downloadUrl: String): Call<ResponseBody>? {
        return createClient().create(AppRequestInterface::class.java)?.downloadFileWithUrlSync(downloadUrl)
    }

    /**
     * A null id list is still sent, as an empty domainUserIds value.
     */
    fun getTmUserInfo(listener: BaseResponseCallback<TmUserRespInfo>, domainUserIds: String?) {
        val params = createCommonParams().apply {
            put("domainUserIds", domainUserIds ?: "")
        }
        createClient().create(AppRequestInterface::class.java)?.getTmUserInfo(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Null arguments are left out of the query instead of being sent empty. The inquiryId argument
     * is sent under the key "msgId".
     */
    fun getInquiryHistoryMsg(
        listener: BaseResponseCallback<FusionDataRespInfo>,
        inquiryId: String?,
        dir: String?,
        time: String?,
        fromDomainUserId: String?,
        toDomainUserId: String?,
        storeDir: String?
    ) {
        val params = createCommonParams().apply {
            if (inquiryId != null) {
                put("msgId", inquiryId)
            }
            if (dir != null) {
                put("dir", dir)
            }
            // Page size is fixed at 20 and bizType at "1" for every call.
            put("num", "20")
            if (time != null) {
                put("time", time)
            }
            if (fromDomainUserId != null) {
                put("fromDomainUserId", fromDomainUserId)
            }
            if (toDomainUserId != null) {
                put("toDomainUserId", toDomainUserId)
            }
            put("bizType", "1")
            if (storeDir != null) {
                put("storeDir", storeDir)
            }
        }
        createClient().create(AppRequestInterface::class.java)?.getInquiryHistoryMsg(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Uses the same busiMergeList endpoint as getInquiryHistoryMsg; only the parameters differ,
     * with dir always "0" and num always "20".
     */
    fun getNewAssignedMsg(
        listener: BaseResponseCallback<FusionDataRespInfo>,
        fromDomainUserId: String?,
        toDomainUserId: String?,
        time: String?,
        assignId: String?,
        assignType: String?,
        showAssign: Boolean
    ) {
        val params = createCommonParams().apply {
            put("dir", "0")
            if (time != null) {
                put("time", time)
            }
            put("num", "20")
            if (assignId != null) {
                put("assignId", assignId)
            }
            if (fromDomainUserId != null) {
                put("fromDomainUserId", fromDomainUserId)
            }
            if (toDomainUserId != null) {
                put("toDomainUserId", toDomainUserId)
            }
            if (assignType != null) {
                put("assignType", assignType)
            }
            // Kotlin's Boolean.toString sends the flag as "true" or "false".
            put("showBuyerWithOriginalFollowerAssignMessage", showAssign.toString())
        }
        createClient().create(AppRequestInterface::class.java)?.getNewAssignMsg(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Unlike getInquiryHistoryMsg, both keys are always sent, and a null argument becomes an empty
     * value.
     */
    fun getSessionMessage(
        listener: BaseResponseCallback<FusionDataRespInfo>,
        inquiryId: String?,
        storeDir: String?
    ) {
        val params = createCommonParams().apply {
            put("msgId", inquiryId ?: "")
            put("storeDir", storeDir ?: "")
        }
        createClient().create(AppRequestInterface::class.java)?.getSessionMessage(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * A null assignId is sent as an empty value, not omitted.
     */
    fun checkAssignStatus(listener: BaseResponseCallback<AssignStatusResp>, assignId: String?) {
        val params = createCommonParams().apply {
            put("assignId", assignId ?: "")
        }
        createClient().create(AppRequestInterface::class.java)?.checkAssignStatus(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * The assignMsgId argument is sent under the key "assignBusiMergeExtraId". All three keys are
     * always present.
     */
    fun getAssignedMessage(
        listener: BaseResponseCallback<FusionDataRespInfo>,
        assignMsgId: String?,
        fromDomainUserId: String?,
        showAssign: Boolean
    ) {
        val params = createCommonParams().apply {
            put("assignBusiMergeExtraId", assignMsgId ?: "")
            put("fromDomainUserId", fromDomainUserId ?: "")
            put("showBuyerWithOriginalFollowerAssignMessage", showAssign.toString())
        }
        createClient().create(AppRequestInterface::class.java)?.getAssignedMessage(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Calls the buyerFollower endpoint. With a null domainUserId, only the common parameters are
     * sent.
     */
    fun getRecentFollowerInfo(
        listener: BaseResponseCallback<BuyerFollowerRespInfo>,
        domainUserId: String?
    ) {
        val params = createCommonParams().apply {
            if (domainUserId != null) {
                put("domainUserId", domainUserId)
            }
        }
        createClient().create(AppRequestInterface::class.java)?.getBuyerFollower(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Shares the assignedHistoryList endpoint with getVisitorAssignHistoryList, which differs only
     * by adding assignType=1; both always send visitorBusiMerge=true.
     */
    fun getAssignHistoryList(
        listener: BaseResponseCallback<AssignRecordRespInfo>,
        assignId: String?,
        visitorDomainUserId: String?
    ) {
        val params = createCommonParams().apply {
            if (assignId != null) {
                put("assignId", assignId)
            }
            if (visitorDomainUserId != null) {
                put("visitorDomainUserId", visitorDomainUserId)
            }
            put("visitorBusiMerge", "true")
        }
        createClient().create(AppRequestInterface::class.java)?.getAssignHistoryList(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Same as getAssignHistoryList plus assignType "1".
     */
    fun getVisitorAssignHistoryList(
        listener: BaseResponseCallback<AssignRecordRespInfo>,
        assignId: String?,
        visitorDomainUserId: String?
    ) {
        val params = createCommonParams().apply {
            if (assignId != null) {
                put("assignId", assignId)
            }
            if (visitorDomainUserId != null) {
                put("visitorDomainUserId", visitorDomainUserId)
            }
            put("assignType", "1")
            put("visitorBusiMerge", "true")
        }
        createClient().create(AppRequestInterface::class.java)?.getAssignHistoryList(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Sends only the common parameters; the server infers the answer from device, app and session
     * context.
     */
    fun checkAssignPermission(listener: BaseResponseCallback<AssignHasPermissionResp>) {
        val params = createCommonParams()
        createClient().create(AppRequestInterface::class.java)?.checkAssignPermission(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * The video id is sent as busiId, with fixed busiType "1" and deviceType "android".
     */
    fun getFaqVideoUrl(listener: BaseResponseCallback<FaqVideoRespInfo>, videoId: String?) {
        val params = createCommonParams().apply {
            put("busiId", videoId ?: "")
            put("busiType", "1")
            put("deviceType", "android")
        }
        createClient().create(AppRequestInterface::class.java)?.getFaqVideoUrl(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }
    /**
     * Sent as a form POST with both ids always present (null becomes empty); the reply is parsed
     * only as a BaseResponse.
     */
    fun updateAvgAssignIndex(
        listener: BaseResponseCallback<BaseResponse>,
        domainUserId: String?,
        contactDomainUserId: String?
    ) {
        val params = createCommonParams().apply {
            put("domainUserId", domainUserId ?: "")
            put("contactDomainUserId", contactDomainUserId ?: "")
        }
        createClient().create(AppRequestInterface::class.java)?.updateAvgAssignIndex(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }

    /**
     * Null and empty values are both left out. For example, productId "" with productUrl "u" sends
     * only prodUrl=u, and if both are blank only the common parameters go out.
     */
    fun getProductTmCard(listener: BaseResponseCallback<ProductRespInfo>, productId: String?,
                         productUrl: String?) {
        val params = createCommonParams().apply {
            if (productId != null && productId.isNotEmpty()) {
                put("prodId", productId)
            }
            if (productUrl != null && productUrl.isNotEmpty()) {
                put("prodUrl", productUrl)
            }

        }
        createClient().create(AppRequestInterface::class.java)?.getProductTmCard(params)
            .let { FMFHttpClientExecutor.enqueue(it, listener, FMFExecutorType.MOSHI) }
    }
}
