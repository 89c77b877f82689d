/*
 * Fetches the available domain from a fixed host through a Retrofit client, wrapping the
 * callback-based enqueue as a suspend function. On failure the coroutine resumes with an exception
 * built from the error message, and the failure is sent as a custom analytics event unless the app
 * is in the background or the network is unavailable. Callers share one lazily built instance.
 */
package com.zennoza.tm.tminner.network.link

import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.squareup.moshi.Types
import com.prirator.frame.common.util.NetworkUtils2
import app.analytics.AnalyticsSdk
import json.JsonUtils
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Retrofit

class TcpLinkRequestCenter : BaseRequestCenter() {

    companion object {
        /**
         * SYNCHRONIZED lazy builds exactly one instance on first access, even when threads race.
         */
        val instance: TcpLinkRequestCenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TcpLinkRequestCenter() }
    }

    private val retrofit: Retrofit = createClientWithHost("https://webim.example/")


    /**
     * No common parameters are added; an empty map is returned.
     */
    override fun createCommonParams(): HashMap<String, String> {
        val commonParams = HashMap<String, String>(HashMap())
        return commonParams
    }

    /**
     * Suspends until the callback fires; the exception message is errorMsg, which may be null.
     */
    suspend fun getAvailableDomain(): AvailableDamianBean = suspendCancellableCoroutine {
        FMFHttpClientExecutor.enqueue(
            call = retrofit.create(LinkService::class.java).availableDomain(),
            callback = object : ResponseCallback<AvailableDamianBean>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    super.onFailure(errorCode, errorMsg)
                    it.resumeWithException(Exception(errorMsg))
                    reportFailureInfo("errorCode: $errorCode，errorMsg: $errorMsg")
                }

                override fun onMicSuccess(rspObj: AvailableDamianBean) {
                    it.resume(rspObj)
                }
            },
            executorType = FMFExecutorType.MOSHI
        )
    }

    fun reportFailureInfo(error:String){
        // Without an app context neither the network state nor the background flag is read, and
        // nothing is reported.
        if (MTSDKCore.getDefault().appContext==null){
            return
        }
        val netAvailable=NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().appContext)
        val isApplicationRunInBack = MTCoreService.getService().tcpService.isAppRunInBackground
        // Failures in the background or while offline are not reported.
        if (isApplicationRunInBack || netAvailable.not()) {
            return
        }

        // Moshi type for HashMap<String, String>, used to serialize the event payload.
        val jsonType = Types.newParameterizedType(
            HashMap::class.java, String::class.java,
            String::class.java
        )
        val map = HashMap<String, String>()
        map["network"] =
            if (NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().appContext)) "enable" else "disable"
        map["error"] = error.toString()
        map["pid"] = DeviceIdHelper.getDeviceId()
        AnalyticsSdk.collectCustom(
            "tm-getavailabledomain-failed",
            JsonUtils.toJsonByType(jsonType,map),
            ""
        )
    }
}
