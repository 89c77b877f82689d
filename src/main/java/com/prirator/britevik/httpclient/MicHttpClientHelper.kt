/*
 * Turns a server reply's code, error text and payload into callback events and app-wide actions,
 * and keeps the token taken from response headers. Both onEnqueueSuccess overloads route a code in
 * the same order: the success code first, then the account codes in codeDefine, which also send a
 * re-login broadcast, then business-offline, and anything else as a data error. After routing,
 * reportErrorToFMFLog runs on a background scope and sends non-success codes to analytics with the
 * request's URL, method and body. The JSON overload also reads the callback's generic type to
 * parse the content field. Token writes are synchronized on this object, and getHeaderToken reads
 * the token back.
 */
package com.prirator.britevik.httpclient

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.callback.BaseContentCallback
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.constant.MicHttpConstants
import com.prirator.britevik.httpclient.intercepter.DataPreviewInterceptor
import com.prirator.britevik.httpclient.intercepter.EditUserAgentInterceptor
import com.prirator.britevik.httpclient.intercepter.ExpoABSwitchInterceptor
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine

import app.analytics.AnalyticsSdk
import app.config2.CommonConfig2

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URL

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.Headers
import okhttp3.Interceptor
import retrofit2.Call

import okio.Buffer

import org.json.JSONObject

object MicHttpClientHelper {
    const val HEADER_TOKEN_KEY = "X-App-Token"
    /**
     * Replaced only when a header carries a non-blank token, so a missing or blank header keeps
     * the last token.
     */
    private var HEADER_TOKEN_VALUE: String? = null

    var accountAnomalyListener: AccountAnomalyListener? = null


    /**
     * Invoked for the business-offline code when the callback is absent or its onBusinessOffline
     * returns false.
     */
    var onAppBusinessOfflineListener: ((code: String, err: String?) -> Unit)? = null

    // 异常处理器：捕获协程异常，打印日志
    private val httpLogExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger2.error(
            "MicHttpClientHelper",
            "Error in HTTP log operation: ${throwable.message}"
        )
    }

    /**
     * A failure inside one report is logged by httpLogExceptionHandler and does not reach the
     * caller, and later reports still run.
     */
    private val logReportScope = CoroutineScope(
        Dispatchers.Default +  // 默认线程池
                SupervisorJob() +      // 子协程互不影响
                CoroutineName("HttpLogReport") +
                httpLogExceptionHandler
    )

    /**
     * A code matching any of these sends the re-login broadcast and calls onAccountError, unless a
     * BaseResponseCallback opts out through ignoreCodeDefine.
     */
    private val codeDefine = arrayOf(
        HttpResponseCodeDefine.COOKIE_OVERTIME,
        HttpResponseCodeDefine.ACCOUNT_LOCK,
        HttpResponseCodeDefine.ACCOUNT_KICK_OUT,
        HttpResponseCodeDefine.ACCOUNT_ERROR,
        HttpResponseCodeDefine.ACCOUNT_UNBIND,
        HttpResponseCodeDefine.ACCOUNT_SERVER_PAUSE
    )

    var requestBaseHost = "https://mobile.trade.example/"

    @JvmStatic
    fun getHeaderToken() = HEADER_TOKEN_VALUE

    @JvmStatic
    fun getMicDefaultInterceptors(): Array<Interceptor> {
        // Each call builds a new array of new interceptor instances, in this order.
        return arrayOf(
                EditUserAgentInterceptor(),
                ExpoABSwitchInterceptor(),
                DataPreviewInterceptor(),
        )
    }

    private fun codeCheck(
        target: HttpResponseCodeDefine,
        codeContent: String
    ): Boolean {
        // Exact string equality, so a code with extra spaces or padding does not match.
        return HttpResponseCodeDefine.getValue(target) == codeContent
    }

    private fun isNeedDispose(codeContent: String, vararg defines: HttpResponseCodeDefine): Boolean {
        // True when codeContent equals any given code, and false for an empty list; after a match
        // the loop keeps going, but the short-circuit skips codeCheck.
        var result = false
        defines.forEach {
            if (result || codeCheck(it, codeContent)) {
                result = true
            }
        }
        return result
    }

    private fun reportErrorToFMFLog(call:  Call<*>?,code: String, err: String) {
        // Runs on Dispatchers.Default, so the caller does not wait for body reading or analytics.
        logReportScope.launch {
            if (code == HttpResponseCodeDefine.getValue(HttpResponseCodeDefine.SC_OK)) {
                return@launch
            }
            val request =  call?.request()
            val url = request?.url?.toString()?:""
            val method = request?.method ?:""
            //构建完整请求信息
            var requestBody = ""
            try {
                requestBody =
                    request?.body?.let {
                        // Writes the body into an in-memory buffer so it can be read as UTF-8
                        // text.
                        val buffer = Buffer()
                        it.writeTo(buffer)
                        buffer.readUtf8()
                    } ?: ""
            } catch (e: Exception) {
                Log.w("MicHttpClientHelper", "Failed to read request body", e)
                requestBody = "Failed to read request body: ${e.message}"
            }
            try {
                // Code 10002 from this one endpoint path is not reported; an empty URL skips the
                // check.
                if (url.length > 0 && URL(url).path == "/buyer/product/responsible-person/detail" && code == "10002") {
                    return@launch
                }
            }catch (e:Exception){
                // 地址无法解析时照常上报
            }

            // For code 99999 the cookies stored for the request URL are added, joined by commas,
            // or No Cookie when there are none.
            if(code == "99999") {
                val cookieInfo = try {
                    val cookies = FMFCookieManager.get(request?.url)
                    if (cookies.isEmpty()) {
                        "No Cookie"
                    } else {
                        cookies.joinToString(", ") { cookie ->
                            "name=${cookie.name}; domain=${cookie.domain}; path=${cookie.path}; " +
                                    "secure=${cookie.secure}; httpOnly=${cookie.httpOnly}; " +
                                    "expiresAt=${cookie.expiresAt}; persistent=${cookie.persistent}; " +
                                    "hostOnly=${cookie.hostOnly}"
                        }
                    }
                } catch (e: Exception) {
                    "Failed to parse cookie: ${e.message}"
                }

                AnalyticsSdk.collectCustom(
                    "api-event",
                    "request error code:$code  err:${err}  url:$url method:$method  requestBody:$requestBody  cookie:$cookieInfo",
                    code
                )
            }else{
                AnalyticsSdk.collectCustom(
                    "api-event",
                    "request error code:$code  err:${err}  url:$url method:$method  requestBody:$requestBody",
                    code
                )
            }

        }
    }

    private fun sendAccountBroadcast(code: String, err: String?) {
        // With no re-login action configured no broadcast is sent, but the callers still call
        // onAccountError.
        if (CommonConfig2.getReLoginAction() != null) {
            val intent = Intent(CommonConfig2.getReLoginAction())
            // The explicit component sends the broadcast only to AccountAnomalyReceiver in this
            // app's package; a null context also skips sendBroadcast.
            intent.component =
                ComponentName(
                    CommonConfig2.getContext()?.packageName ?: "",
                    AccountAnomalyReceiver::class.java.name
                )
            intent.putExtra("code", code)
            intent.putExtra("reLoginReason", err)
            CommonConfig2.getContext()?.sendBroadcast(intent)
        }
    }

    //获取 Class<T> 中的 T
    fun getGenericType(any: Any): Type? {
        // Reads the first type argument of the object's direct superclass, so the object must come
        // from a subclass that fixes T, such as object : BaseContentCallback<Foo>(); otherwise the
        // cast throws.
        val type = any::class.java.genericSuperclass
        return (type as ParameterizedType).actualTypeArguments[0]
    }

    fun getHttpClientBuilder(): FMFHttpClientConfigHelper.ClientBuilder {
        return FMFHttpClientConfigHelper.ClientBuilder()
            .setRequestHost(
                if (CommonConfig2.isTestMode()) CommonConfig2.getTestModeCommonHostUrl() ?: CommonConfig2.getTestModeHostUrl()
                    ?: "http://mobile.trade.example/"
                else "https://mobile.trade.example/"
            )
            .setCertificatesDisable(MicHttpConstants.captureHttps)

    }

    fun getString(context: Context?, resId: Int): String? {
        // Falls back to the top activity when no context is given, and returns null when neither
        // exists.
        return context?.getString(resId) ?: ActivityStackManager.topActivity?.getString(resId)
    }

    /**
     * 返回的相关错误处理
     */
    fun <T> onEnqueueSuccess(code: String, err: String?, t: T?, callback: BaseResponseCallback<T>?) {
        // Branches are tried top to bottom, so a code is handled by the first group it matches.
        when {
            isNeedDispose(code, HttpResponseCodeDefine.SC_OK) -> {
                if (t != null) {
                    callback?.onMicSuccess(t)
                } else {
                    callback?.onDataError(code, err)
                }
            }
            // With a null callback the account codes still broadcast; a callback whose
            // ignoreCodeDefine returns true sends these codes on to the later branches.
            isNeedDispose(code, *codeDefine) && (callback == null || !callback.ignoreCodeDefine()) -> {
                sendAccountBroadcast(code, err)
                callback?.onAccountError(code, err)
            }
                isNeedDispose(code,HttpResponseCodeDefine.BUSINESS_OFFLINE)-> {
                // A true result means the callback handled it, so the app-wide listener is
                // skipped.
                if (callback == null || !callback.onBusinessOffline(code, err)) {
                    onAppBusinessOfflineListener?.invoke(code, err)
                }
            }
            else -> callback?.onDataError(code, err)
        }
        // Runs after every branch, including success, which reportErrorToFMFLog drops; a null err
        // is reported as an empty string.
        reportErrorToFMFLog(callback?.call,code, err ?: "")
    }

    /**
     * 从header 存入token
     */
    @Synchronized
    fun saveTokenFromHeader(headers: Headers?) {
        if (headers != null) {
            val token = headers[HEADER_TOKEN_KEY]
            // Logs only whether the token arrived, never its value.
            Logger2.info(HEADER_TOKEN_KEY, if (token == null) "empty" else "received")
            if (!TextUtils.isEmpty(token?.trim())) {
                this.HEADER_TOKEN_VALUE = token
            }
        }
    }

    /**
     * 从header 存入token
     */
    @Synchronized
    fun saveTokenFromHeader(headers: HashMap<String, Any>?) {
        if (headers != null) {
            val token = headers[HEADER_TOKEN_KEY]
            Logger2.info(HEADER_TOKEN_KEY, if (token == null) "empty" else "received")
            // Accepts any value type and stores its toString form.
            if (!TextUtils.isEmpty(token?.toString()?.trim())) {
                this.HEADER_TOKEN_VALUE = token?.toString()
            }
        }
    }

    /**
     * 异步请求后处理
     */
    fun <T> onEnqueueSuccess(respJson: String, callback: BaseContentCallback<T>) {
        // Marks that callbacks have started, so an exception thrown by a callback is rethrown
        // instead of causing a second onDataError call.
        var dispatched = false
        try {
            val targetJson = JSONObject(respJson)
            // optString gives an empty string for a missing field, so a missing code is compared
            // as an empty string.
            val code = targetJson.optString("code")
            val err = targetJson.optString("err")
            val content = targetJson.optString("content")

            //BaseContentCallback的泛型类型:T
            val type = getGenericType(callback)

            var obj: T? = null
            //解析对应类型的Bean
            if (type != null) {
                try {
                    //解析字段Content对应的Json的字符串并且生成对应实体Bean
                    obj = FMFHttpClientConvertHelper.parseObject(
                        content,
                        type as Class<T?>,
                        FMFExecutorType.MOSHI
                    )
                } catch (e: Exception) {
                    // 解析失败时按空数据处理
                }
            }

            dispatched = true
            when {
                isNeedDispose(code, HttpResponseCodeDefine.SC_OK) -> {
                    // 业务正常
                    if (obj != null) {
                        callback.onMicSuccess(obj)
                    } else {
                        callback.onDataError(code, err, obj)
                    }
                }
                // Unlike the other overload, this one does not consult ignoreCodeDefine.
                isNeedDispose(code, *codeDefine) -> {
                    //账号信息限制，需要发送广播通知全局刷新信息(重新登录等操作)
                    sendAccountBroadcast(code, err)
                    callback.onAccountError(code, err)
                }

                isNeedDispose(code, HttpResponseCodeDefine.BUSINESS_OFFLINE) -> {
                    if (!callback.onBusinessOffline(code, err)) {
                        onAppBusinessOfflineListener?.invoke(code, err)
                    }
                }
                else -> {
                    callback.onDataError(code, err, obj)
                }
            }
            reportErrorToFMFLog(callback.call,code, err ?: "")
        } catch (e: Exception) {
            if (dispatched) throw e
            // Failures before dispatch, such as invalid JSON or a callback without a generic
            // superclass, arrive as code -1 with the exception text.
            callback.onDataError("-1", e.toString(), null)
        }
    }


}
