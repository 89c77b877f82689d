/*
 * Turns OkHttp response bodies into the type the callback expects, using Fastjson.
 * convertResponseData reads the whole body into bytes and takes the target class from the callback
 * through getGenericClassInfo. It then either parses and calls back on the calling thread, or
 * parses on the IO dispatcher and calls back on Main. Every parseObject overload sends its
 * exceptions to jsonConvertError with the FASTJSON type, and the value that call returns becomes
 * the result.
 */
package com.prirator.frame.httpclient.executor

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONReader
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.callback.FMFResponseCallback
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import app.analytics.AnalyticsSdk
import app.log.LogLevel2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import okio.BufferedSource
import java.io.InputStreamReader
import kotlin.system.measureTimeMillis

/**
 * JSON转换-Fastjson 实现
 */
internal object FMFFastJsonExecutor : FMFBaseExecutor() {
    override fun logTag(): String = FMFFastJsonExecutor::class.java.simpleName

    override fun <T, K> convertResponseData(
        t: T,
        callback: FMFResponseCallback<K>?,
        isSync: Boolean,
        requestUrl: String?
    ) {
        // A body that is not a ResponseBody, or a null callback, takes the error branch below.
        if (t is ResponseBody && callback != null) {
            FMFHttpClientLogUtil.i("convert-start", "${logTag()}-->$requestUrl")
            val genericClassInfo = getGenericClassInfo(callback)
            // The body is read fully here, so the background coroutine parses a byte array and not
            // the live stream.
            val rspBytes = t.bytes().clone()
            // In sync mode, parsing and the callback both run on the caller's thread.
            if (isSync) {
                @Suppress("UNCHECKED_CAST")
                invokeRspCallback(parseObject(rspBytes, genericClassInfo) as K?, callback)
            } else {
                FMFHttpClientLogUtil.i("convert-gotrspcontent", "${logTag()}-->$requestUrl")
                //子线程解析，主线程回调
                GlobalScope.launch(Dispatchers.IO) {
                    FMFHttpClientLogUtil.i("convert-startparse", "${logTag()}-->$requestUrl")
                    var responseObj: Any? = null
                    val measureTime = measureTimeMillis {
                        // measureTimeMillis times only the parse, and that time is then reported
                        // to analytics.
                        responseObj = parseObjectWithSuspend(rspBytes, genericClassInfo)
                    }
                    FMFHttpClientLogUtil.i("convert-endparse", "${logTag()}-->$requestUrl")
                    AnalyticsSdk.collectCustom(
                        LogLevel2.INFO,
                        "model-parse",
                        "FMFFastJsonExecutor parse object measureTime:$measureTime"
                    )
                    // Only the callback switches to the main thread. The parse has already
                    // finished on IO.
                    withContext(Dispatchers.Main) {
                        FMFHttpClientLogUtil.i("convert-ready", "${logTag()}-->$requestUrl")
                        @Suppress("UNCHECKED_CAST")
                        invokeRspCallback(responseObj as K?, callback)
                    }
                }
            }
        } else {
            // Reports code -1 with the configured convert-error tip. If the callback is null,
            // nothing is reported.
            callback?.onNetworkError(
                -1,
                IllegalArgumentException(FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorTip())
            )
        }
    }

    /**
     * Writes the same failure details, with the target class and the raw JSON, both to the local
     * error log and to analytics.
     */
    override fun logConvertError(targetClazzName: String?, tr: Throwable?, jsonContent: String?) {
        FMFHttpClientLogUtil.e(
            "FastJson convert response failed",
            "user backup convert function! class-> $targetClazzName\njsonContent: $jsonContent",
            tr
        )
        AnalyticsSdk.collectCatchError(
            "model-parse",
            "FastJson convert response failed user backup convert function! class-> $targetClazzName Throwable:$tr jsonContent: $jsonContent"
        )
    }

    override fun <T> parseObject(source: BufferedSource?, targetClazz: Class<T>): T? {
        var rsp: T? = null
        // peek() reads ahead without consuming the source, so after a failed parse, readUtf8 below
        // still gets the full body for the error path.
        source?.peek()?.inputStream()?.use { inputStream ->
            InputStreamReader(inputStream).use { inputStreamReader ->
                JSONReader(inputStreamReader).use { jsonReader ->
                    rsp = try {
                        jsonReader.readObject(targetClazz)
                    } catch (e: Exception) {
                        jsonConvertError(
                            source.readUtf8(),
                            targetClazz, FMFExecutorType.FASTJSON,
                            e
                        )
                    }
                }
            }
        }
        return rsp
    }

    /**
     * This does not switch dispatcher itself. It blocks whatever context calls it, which in
     * convertResponseData is Dispatchers.IO.
     */
    override suspend fun <T> parseObjectWithSuspend(rspBytes: ByteArray, targetClazz: Class<T>): T? {
        return parseObject(rspBytes, targetClazz)
    }

    override suspend fun <T> parseObjectWithSuspend(source: BufferedSource, targetClazz: Class<T>): T? {
        return parseObject(source,targetClazz)
    }

    /**
     * A null or malformed byte array ends in jsonConvertError rather than an exception reaching
     * the caller.
     */
    override fun <T> parseObject(rspBytes: ByteArray?, targetClazz: Class<T>): T? {
        return try {
            JSON.parseObject(rspBytes, targetClazz)
        } catch (e: Exception) {
            jsonConvertError(rspBytes, targetClazz, FMFExecutorType.FASTJSON, e)
        }
    }

    /**
     * Same handling as the byte overload, but for JSON that is already text.
     */
    override fun <T> parseObject(jsonContent: String?, targetClazz: Class<T>): T? {
        return try {
            JSON.parseObject(jsonContent, targetClazz)
        } catch (e: Exception) {
            jsonConvertError(jsonContent, targetClazz, FMFExecutorType.FASTJSON, e)
        }
    }

    /**
     * Serializes with Fastjson's default settings.
     */
    fun toJson(jsonObj: Any?): String {
        return  JSON.toJSONString(jsonObj)
    }
}
