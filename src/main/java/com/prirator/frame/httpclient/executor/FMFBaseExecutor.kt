/*
 * Base class for Retrofit call executors. It runs a call asynchronously or blocking, logs and
 * reports it, and delivers the outcome to a typed FMFResponseCallback or an FMFStringCallback.
 * Subclasses supply the log tag, the parsing of JSON or bytes into a target class, and
 * convertResponseData for raw ResponseBody payloads. This class sends already-converted bodies
 * straight to onSuccess, sends non-2xx or empty responses to onNetworkError, and gives parse
 * failures a second attempt through jsonConvertError. Every public entry point stores the call on
 * the callback before the request starts.
 */
package com.prirator.frame.httpclient.executor

import android.os.Looper
import app.analytics.AnalyticsSdk
import app.log.LogLevel2
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.callback.FMFResponseCallback
import com.prirator.frame.httpclient.callback.FMFStringCallback
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import okio.BufferedSource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no fields, so one instance can serve many calls; all per-request state travels in the call
 * and callback arguments.
 */
abstract class FMFBaseExecutor {

    abstract fun logTag(): String
    /**
     * The parse overloads take a string, bytes or a stream; subclasses may route their failures
     * through jsonConvertError to get the fallback parse.
     */
    abstract fun <T> parseObject(jsonContent: String?, targetClazz: Class<T>): T?
    abstract fun <T> parseObject(rspBytes: ByteArray?, targetClazz: Class<T>): T?
    abstract fun logConvertError(targetClazzName: String?, tr: Throwable?, jsonContent: String?)

    /**
     * Suspending counterparts of the byte and stream parsers, for subclasses that convert inside
     * coroutines.
     */
    abstract suspend fun <T> parseObjectWithSuspend(rspBytes: ByteArray, targetClazz: Class<T>): T?

    @Throws(IOException::class)
    abstract fun <T> parseObject(source: BufferedSource?, targetClazz: Class<T>): T?

    @Throws(IOException::class)
    abstract suspend fun <T> parseObjectWithSuspend(source: BufferedSource, targetClazz: Class<T>): T?
    abstract fun <T,K> convertResponseData(
            data :T, callback: FMFResponseCallback<K>?,
            isSync:Boolean,
            requestUrl:String?=null
    )


    /**
     * A null object counts as a conversion failure, reported with code "-1" and the configured
     * conversion-error tip instead of an HTTP code.
     */
    protected fun <K> invokeRspCallback(responseObj: K?, callback: FMFResponseCallback<K>?) {
        if (responseObj != null) {
            callback?.onSuccess(responseObj)
        } else {
            callback?.onFailure("-1", FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorTip())
        }
    }

    /**
     * 对字符转换为对象转换失败后的处理，禁止外部调用,此方法最终会将发生异常的type与其对应的data统一传出给上层处理
     *
     * @param sourceContent 不能解析的json字符串
     * @param e           异常
     */
    protected fun <T> jsonConvertError(sourceContent: String?, targetClazz: Class<T>, jsonType: FMFExecutorType, e: Exception): T? {
        // Logs through the subclass's own logConvertError first, then reports the failure and
        // retries with the older parser.
        logConvertError(targetClazz.simpleName, e, sourceContent)
        return parseObjectCatchException(sourceContent, targetClazz, jsonType, e)
    }

    /**
     * 对字符转换为对象转换失败后的处理，禁止外部调用,此方法最终会将发生异常的type与其对应的data统一传出给上层处理
     *
     * @param rspBytes  不能解析的数据byte数组
     * @param e 异常
     */
    protected fun <T> jsonConvertError(rspBytes: ByteArray?, targetClazz: Class<T>, jsonType: FMFExecutorType, e: Exception): T? {
        // The bytes are decoded as UTF-8 only for the log text, with null logged as an empty
        // string; the retry still receives the original bytes, null included.
        logConvertError(targetClazz.simpleName, e, String(rspBytes ?: ByteArray(0), StandardCharsets.UTF_8))
        return parseObjectCatchException(rspBytes, targetClazz, jsonType, e)
    }



    /**
     * Error path with two stages: report the first failure under the executor's jsonType, then
     * retry with the older parser; if that also throws, report it under FINALLY, log it and return
     * null.
     */
    private fun <T> parseObjectCatchException(rspBytes: ByteArray?, targetClazz: Class<T>, jsonType: FMFExecutorType, e: Exception): T? {
        var responseObj: T?
        //发生异常后根据每个executor处理的数据类型进行分流
        FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorCallback()?.invoke(jsonType, targetClazz.simpleName + ",jsonString: " + String(rspBytes ?: ByteArray(0), StandardCharsets.UTF_8), e)
        // The catch variable shadows the first exception, so the FINALLY report carries the
        // retry's exception, not the original one.
        responseObj = try {
            //使用旧的解析方法重新解析
            FMFHttpClientConvertHelper.parseObjectWithOldMethodThrowException(rspBytes, targetClazz)
        } catch (e: Exception) {
            FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorCallback()?.invoke(FMFExecutorType.FINALLY, targetClazz.simpleName + ",jsonString: " + String(rspBytes ?: ByteArray(0), StandardCharsets.UTF_8), e)
            logFinalConvertError(targetClazz.simpleName, e, String(rspBytes ?: ByteArray(0), StandardCharsets.UTF_8))
            null
        }

        return responseObj

    }

    /**
     * Sends the final failure both to the local log and to analytics under the "model-parse" key,
     * including the full payload text.
     */
    private fun logFinalConvertError(targetClazzName: String?, tr: Throwable?, jsonContent: String?) {
        FMFHttpClientLogUtil.e("Finally convert response failed", "class-> $targetClazzName\njsonContent: $jsonContent", tr)
        AnalyticsSdk.Reporter.collectCatchError("model-parse", "Finally convert response failed class-> $targetClazzName Throwable:$tr jsonContent: $jsonContent")
    }


    /**
     * String counterpart of the byte path. A null content is concatenated into the report as the
     * text "null".
     */
    private fun <T> parseObjectCatchException(sourceContent: String?, targetClazz: Class<T>, jsonType: FMFExecutorType, e: Exception): T? {
        var responseObj: T?
        //发生异常后根据每个executor处理的数据类型进行分流
        FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorCallback()?.invoke(jsonType, targetClazz.simpleName + ",jsonString: " + sourceContent, e)
        responseObj = try {
            //使用旧的解析方法重新解析
            FMFHttpClientConvertHelper.parseObjectWithOldMethodThrowException(sourceContent, targetClazz)

        } catch (e: Exception) {
            FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorCallback()?.invoke(FMFExecutorType.FINALLY, targetClazz.simpleName + ",jsonString: " + sourceContent, e)
            logFinalConvertError(targetClazz.simpleName, e, sourceContent)
            null
        }

        return responseObj

    }


    /**
     * Response headers go to the callback first, even when the response is unsuccessful or null
     * (headers are then null). A body that is not a ResponseBody was already converted by Retrofit
     * and is cast straight to K; a raw ResponseBody goes to the subclass's convertResponseData.
     */
    protected fun <T,K> onEnqueueSuccess(response: Response<T>?, callback: FMFResponseCallback<K>?, isSync: Boolean, requestUrl: String?=null) {
        callback?.onGetRspHeader(response?.headers())
        val data:T?= response?.body()
        if (response != null && response.isSuccessful && data != null) {
            if(data !is ResponseBody){
                invokeRspCallback(data as K, callback)
            }else{
                convertResponseData(data, callback, isSync,requestUrl)
            }
        } else {
            // The HTTP status code is used when a response exists, otherwise -1; the response
            // message is wrapped in a plain Exception.
            callback?.onNetworkError(response?.code()
                    ?: -1, Exception(response?.message()))
        }
    }
    /**
     * On the main thread, enqueueInternal runs in a coroutine on the Main dispatcher rather than
     * inline, so it starts on a later main-loop pass; on any other thread it runs immediately.
     */
    fun <T,K> enqueue(call: Call<T>?, callback: FMFResponseCallback<K>?) {
        callback?.call = call
        if(Looper.myLooper() == Looper.getMainLooper()){
            GlobalScope.launch (Dispatchers.Main){
                enqueueInternal(call,callback)
            }
        }else{
            enqueueInternal<T, K>(call,callback)
        }

    }

    private fun <T,K> enqueueInternal(call: Call<T>?, callback: FMFResponseCallback<K>?){
        // Building the request can throw. The error is delivered on an IO coroutine and the method
        // returns without enqueuing. A null call yields an empty URL.
        val requestUrl = try {
            call?.request()?.url?.toString() ?: ""
        } catch (e: Exception) {
            FMFHttpClientLogUtil.e("enqueue failed", logTag() + "--> create request failed", e.fillInStackTrace())
            GlobalScope.launch(Dispatchers.IO) {
                callback?.onNetworkError(-1, e)
            }
            return
        }
        FMFHttpClientLogUtil.i("enqueue-start", logTag() + "-->" + requestUrl)
        AnalyticsSdk.Reporter.collectCustom(LogLevel2.INFO, "model-parse", (this::class.simpleName
                ?: "") + "  enqueue , request url:$requestUrl")
        // isSync is false here, so the subclass conversion treats delivery as asynchronous;
        // Retrofit transport failures always report code -1.
        call?.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                FMFHttpClientLogUtil.e("enqueue failed", logTag() + "-->" + requestUrl, throwable)
                callback?.onNetworkError(-1, throwable)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                FMFHttpClientLogUtil.i("enqueue-gotrsp", logTag() + "-->" + requestUrl)
                onEnqueueSuccess(response, callback, false, requestUrl)
            }
        })
    }

    /**
     * Blocks the calling thread. Any exception from execution or from handling the response,
     * including callback code, ends up as onNetworkError(-1). The URL is read outside the try, so
     * a failure there reaches the caller. isSync is false and no URL is forwarded.
     */
    fun <T,K> execute(call: Call<T>?, callback: FMFResponseCallback<K>?) {
        val requestUrl = call?.request()?.url?.toString() ?: ""
        try {
            callback?.call = call
            FMFHttpClientLogUtil.i("execute-start", logTag() + "-->" + requestUrl)
            AnalyticsSdk.Reporter.collectCustom(LogLevel2.INFO, "model-parse", (this::class.simpleName
                    ?: "") + "  execute , request url:$requestUrl")
            val response = call?.execute()
            FMFHttpClientLogUtil.i("execute-gotrsp", logTag() + "-->" + requestUrl)
            onEnqueueSuccess(response, callback, false)
        } catch (e: Exception) {
            FMFHttpClientLogUtil.e("execute failed", logTag() + "-->" + requestUrl, e.fillInStackTrace())
            callback?.onNetworkError(-1, e)
        }
    }

    /**
     * Same as execute, except isSync is true, so the subclass converts and delivers on the calling
     * thread.
     */
    fun <T,K> executeAndSyncHandleData(call: Call<T>?, callback: FMFResponseCallback<K>?) {
        val requestUrl = call?.request()?.url?.toString() ?: ""
        try {
            callback?.call = call
            FMFHttpClientLogUtil.i("executeAndSyncHandleData-start", logTag() + "-->" + requestUrl)
            AnalyticsSdk.Reporter.collectCustom(LogLevel2.INFO, "model-parse", (this::class.simpleName
                    ?: "") + "  executeAndSyncHandleData , request url:$requestUrl")
            val response = call?.execute()
            FMFHttpClientLogUtil.i("executeAndSyncHandleData-gotrsp", logTag() + "-->" + requestUrl)
            onEnqueueSuccess(response, callback, true)
        } catch (e: Exception) {
            FMFHttpClientLogUtil.e("executeAndSyncHandleData failed", logTag() + "-->" + requestUrl, e.fillInStackTrace())
            callback?.onNetworkError(-1, e)
        }
    }

    /**
     * Returns the first type argument of the object's generic superclass; for example, an object
     * of a class extending Base<User> yields User. This throws ClassCastException when the
     * superclass is not parameterized or when the argument is itself generic, such as List<User>.
     */
    protected fun getGenericClassInfo(any: Any): Class<*> {
        val type: Type? = any.javaClass.genericSuperclass
        val modelType: Type = (type as ParameterizedType).actualTypeArguments[0]
        return modelType as Class<*>
    }

    /**
     * String-callback twin of the typed enqueue, with the same main-thread deferral.
     */
    fun <T> enqueue(call: Call<T>?, callback: FMFStringCallback?) {
        callback?.call = call
        if(Looper.myLooper() == Looper.getMainLooper()){
            GlobalScope.launch (Dispatchers.Main){
                enqueueInternal(call,callback)
            }
        }else{
            enqueueInternal<T>(call,callback)
        }

    }

    /**
     * Mirrors the typed enqueueInternal but sends no analytics event and passes no URL onward.
     */
    private fun <T> enqueueInternal(call: Call<T>?, callback: FMFStringCallback?){
        val requestUrl = try {
            call?.request()?.url?.toString() ?: ""
        } catch (e: Exception) {
            FMFHttpClientLogUtil.e("enqueue failed", logTag() + "--> create request failed", e.fillInStackTrace())
            GlobalScope.launch(Dispatchers.IO) {
                callback?.onNetworkError(-1, e)
            }
            return
        }
        FMFHttpClientLogUtil.i("enqueue-start", logTag() + "-->" + requestUrl)
        call?.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                FMFHttpClientLogUtil.e("enqueue failed", logTag() + "-->" + requestUrl, throwable)
                callback?.onNetworkError(-1, throwable)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                FMFHttpClientLogUtil.i("enqueue-gotrsp", logTag() + "-->" + requestUrl)
                // isSync false means the string is delivered on an IO coroutine, not on the thread
                // that runs this callback.
                onEnqueueSuccess(response, callback, false)
            }
        })
    }

    /**
     * Unlike the typed variant, every successful body goes through the private string conversion,
     * whatever its type.
     */
    protected fun <T> onEnqueueSuccess(response: Response<T>?, callback: FMFStringCallback?, isSync: Boolean) {
        callback?.onGetRspHeader(response?.headers())
        if (response != null && response.isSuccessful && response.body() != null) {
            convertResponseData(response.body(), callback, isSync)
        } else {
            callback?.onNetworkError(response?.code()
                    ?: -1, Exception(response?.message()))
        }
    }

    /**
     * A ResponseBody is read fully with bytes() and decoded with Kotlin's default UTF-8. A String
     * body is passed through unchanged. Any other type, or a null callback, takes the error
     * branch, which does nothing when the callback is null.
     */
    private fun <T> convertResponseData(data:T, callback: FMFStringCallback?, isSync: Boolean){

        if(data is ResponseBody && callback != null){
            val byteArray = data.bytes()
            val  rspObjString: String = String(byteArray)
            if(isSync){
                callback.onSuccess(rspObjString)
            }else{
                // Async delivery moves onSuccess onto the IO dispatcher, so the callback must not
                // touch the UI directly.
                GlobalScope.launch(Dispatchers.IO) {
                    callback.onSuccess(rspObjString)
                }
            }
        }else if(data is String && callback != null){
            if(isSync){
                callback.onSuccess(data)
            }else{
                GlobalScope.launch(Dispatchers.IO) {
                    callback.onSuccess(data)
                }
            }
        }else{
            callback?.onNetworkError(-1, java.lang.IllegalArgumentException(
                    FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorTip()) )
        }
    }

    /**
     * Here callback.call is set before the URL is read, unlike the typed execute. isSync is true,
     * so onSuccess runs on the calling thread.
     */
    fun <T> execute(call: Call<T>?, callback: FMFStringCallback?) {
        callback?.call = call
        val requestUrl = call?.request()?.url?.toString() ?: ""
        try {
            FMFHttpClientLogUtil.i("execute-start", logTag() + "-->" + requestUrl)
            val response = call?.execute()
            FMFHttpClientLogUtil.i("execute-gotrsp", logTag() + "-->" + requestUrl)
            onEnqueueSuccess(response, callback, true)
        } catch (e: Exception) {
            FMFHttpClientLogUtil.e("execute failed", logTag() + "-->" + requestUrl, e.fillInStackTrace())
            callback?.onNetworkError(-1, e)
        }
    }
}
