/*
 * Adds a shared set of device and app fields to outgoing request parameters, in plain-string and
 * multipart form, and supplies helpers for signing requests and for coroutine flows. Both param
 * builders copy the caller's map, add the fixed fields and then the SDK's custom params, so custom
 * keys win. buildFlow wraps a producer block in a callbackFlow that stays open until emitAndClose
 * sends one value and closes it. catchToErrorResponse turns any thrown error into a response of
 * the same type, so collectors get failures as data.
 */
package com.britevik.suppliers.widget_common.http

import android.os.Build
import app.config2.CommonConfig2
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.CryptoUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.upload.UploadRequestHelper
import com.prirator.britevik.business.SdkConfig
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine
import kotlin.BuilderInference
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import okhttp3.RequestBody
import com.britevik.suppliers.widget_common.util.WidgetUtils

open class CommonRequestCenter : BaseRequestCenter() {

    /**
     * Copies the input so the caller's map is left untouched, and wraps each value as a
     * RequestBody. Custom params go in last, so a custom key named productName replaces the fixed
     * one. A null custom value becomes an empty string.
     */
    private fun createMultipartParams(paramsMap: HashMap<String, RequestBody>): HashMap<String, RequestBody> {
        val map = HashMap(paramsMap)
        map["platformName"] = UploadRequestHelper.create("android")
        map["systemVersion"] = UploadRequestHelper.create(Build.VERSION.SDK_INT.toString())
        map["versionCode"] = UploadRequestHelper.create(CommonConfig2.getVersionCode() ?: "")
        map.put("userPkId", UploadRequestHelper.create(DeviceIdHelper.getDeviceId()))
        map["productName"] = UploadRequestHelper.create(CommonConfig2.getProductName() ?: "")
        map.put("productChannel", UploadRequestHelper.create(CommonConfig2.getProductChannel() ?: ""))
        map.put("productVersion", UploadRequestHelper.create(AppUtils.versionName))
        //系统自动传入用户的自定义参数
        val customParams = SdkConfig.getBuilder().getCommonParams()
        if (customParams != null) {
            for ((key, value1) in customParams) {
                val value = value1 ?: ""
                map[key] = UploadRequestHelper.create(value)
            }
        }
        return map
    }

    private fun createParams(paramsMap: HashMap<String, String>): HashMap<String, String> {
        val map = HashMap(paramsMap)
        map.put("platformName", "android")
        map.put("systemVersion", Build.VERSION.SDK_INT.toString() + "")
        map.put("versionCode", CommonConfig2.getVersionCode())
        map.put("userPkId", DeviceIdHelper.getDeviceId())
        map.put("productName", CommonConfig2.getProductName() ?: "")
        map.put("productChannel", CommonConfig2.getProductChannel() ?: "")
        map.put("productVersion", AppUtils.versionName)
        //系统自动传入用户的自定义参数
        val customParams = SdkConfig.getBuilder().getCommonParams()
        if (customParams != null) {
            for ((key, value1) in customParams) {
                val value = value1 ?: ""
                map[key] = value
            }
        }
        return map
    }


    @OptIn(kotlin.experimental.ExperimentalTypeInference::class)
    fun <T> buildFlow(@BuilderInference block: suspend ProducerScope<T>.() -> Unit): Flow<T> {
        return callbackFlow {
            block.invoke(this)
            // callbackFlow fails if the block returns while the channel is still open, so this
            // suspends until emitAndClose or a cancel closes it.
            awaitClose{

            }
        }
    }

    fun createCommonMultipartParams(): HashMap<String, RequestBody> {
        return createMultipartParams(HashMap())
    }

    override fun createCommonParams(): HashMap<String, String> {
        return createParams(HashMap())
    }

    /**
     * Hashes the argument joined to WidgetUtils.appName by an underscore; for example, "abc"
     * becomes the hash of "abc_" followed by the app name.
     */
    fun signWithDeviceId(keywordOrHostId: String): String {
        return CryptoUtils.hash(keywordOrHostId + "_" + WidgetUtils.appName)
    }

    /**
     * Sorts the keys and appends each key directly followed by its value, then adds SIGN_KEY and
     * hashes the whole. For example, {b=2, a=1} hashes "a1b2" plus SIGN_KEY, so the map's own
     * order never changes the result.
     */
    fun signParams(paramsMap: Map<String, String>): String {
        var joinStr = ""
        val keys = paramsMap.keys.sorted()
        for (key in keys) {
            //拼接sign
            val value = paramsMap[key]
            joinStr += key + value
        }
        joinStr += SIGN_KEY
        return CryptoUtils.hash(joinStr)
    }


    /**
     * trySend does not suspend and its result is ignored. close then ends the awaitClose in
     * buildFlow, so the flow completes after this single value.
     */
    fun <T> ProducerScope<T>.emitAndClose(t: T) {
        if (t is BaseResponse) {
            t.syncErrorFields()
        }
        trySend(t)
        close()
    }

    /**
     * Turns any error of the flow into a new [T] carrying an unknown-error code.
     */
    inline fun <reified T : BaseResponse> Flow<T>.catchToErrorResponse(): Flow<T> {
        // T needs a no-argument constructor, which is found by reflection through the reified
        // type. code and err are set before syncErrorFields runs, as emitAndClose does for normal
        // responses.
        return this.catch { throwable ->
            throwable.printStackTrace()
            val t = try {
                T::class.java.getDeclaredConstructor().newInstance()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            t!!.code = HttpResponseCodeDefine.UNKNOWN.toString()
            t.err = throwable.toString()
            t.syncErrorFields()
            emit(t)
        }
    }


    companion object {
        const val SIGN_KEY = "YOUR_SIGN_KEY"
    }

}
