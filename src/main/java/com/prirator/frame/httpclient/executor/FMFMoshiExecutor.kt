/*
 * Turns JSON response bodies, strings and byte arrays into objects through one shared Moshi
 * instance, and turns objects back into JSON. The Moshi instance is built lazily from the
 * registered custom adapter factories and non-null-serializing types, so registration calls must
 * happen before its first use. Every parseObject overload returns null for null input and hands
 * any parsing exception to jsonConvertError, returning whatever that yields. convertResponseData
 * parses an OkHttp ResponseBody on the caller's thread for sync requests, or on
 * Dispatchers.Default and then delivers to the callback on Dispatchers.Main for async ones.
 */
package com.prirator.frame.httpclient.executor

import app.analytics.AnalyticsSdk
import app.log.LogLevel2
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.callback.FMFResponseCallback
import com.prirator.frame.httpclient.converter.moshi.FMFMoshiJsonAdapterFactory
import com.prirator.frame.httpclient.converter.moshi.FMFMoshiSerializeNullsFactory
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import okio.BufferedSource
import java.io.IOException
import java.lang.reflect.Type

/**
 * 默认使用 Moshi 来统一处理数据
 */
object FMFMoshiExecutor : FMFBaseExecutor() {

    /**
     * Read only once, when moshi is first built; factories added after that are not seen by the
     * shared instance.
     */
    private val customAdapterFactoryList = arrayListOf<JsonAdapter.Factory>()
    /**
     * Handed to FMFMoshiSerializeNullsFactory at build time; like the list above, later additions
     * do not reach an already built instance.
     */
    private val noneSerializeNullsTypes = arrayListOf<Class<*>>()

    /**
     * Moshi asks factories in the order they were added, so custom factories take precedence over
     * the framework's own, and KotlinJsonAdapterFactory is the last fallback.
     */
    private val moshi by lazy {
        val builder = Moshi.Builder()
        customAdapterFactoryList.forEach {
            builder.add(it)
        }
        builder.add(FMFMoshiSerializeNullsFactory(noneSerializeNullsTypes))
            .add(FMFMoshiJsonAdapterFactory())
            .add(KotlinJsonAdapterFactory())
            .build()

    }

    /**
     * 注册自定义的 jsonAdapterFactory
     */
    fun registerCustomAdapterFactory(factory: JsonAdapter.Factory) {
        // Must be called before the first parse, toJson or jsonParse access, since any of these
        // triggers the lazy build.
        customAdapterFactoryList.add(factory)
    }

    /**
     * Reading this property builds moshi if it has not been built yet.
     */
    val jsonParse: Moshi
        get() {
            return moshi
        }

    /**
     * 特定类型不允许序列化空值
     */
    fun registerNoneSerializeNullsType(type: Class<*>) {
        // Same ordering rule as registerCustomAdapterFactory: register before moshi is first used.
        noneSerializeNullsTypes.add(type)
    }

    /**
     * Strips type arguments, e.g. a parameterized List<String> type becomes List::class.java; the
     * cast to Class<T> is not checked.
     */
    private fun <T> getRawType(type: Type): Class<T> {
        @Suppress("UNCHECKED_CAST")
        return Types.getRawType(type) as Class<T>
    }

    /**
     * 使用默认的解析方式,返回一个T对象
     * @param rspBytes 需要解析的字节数组
     * @param targetClazz 需要解析的对象类型
     *
     */
    override fun <T> parseObject(rspBytes: ByteArray?, targetClazz: Class<T>): T? {
        // Null input returns null directly without calling jsonConvertError.
        return if (rspBytes == null) {
            null
        } else {
            try {
                // The bytes are decoded to a String first, then parsed; exceptions from adapter
                // lookup or parsing both fall into the catch.
                moshi.adapter(targetClazz).fromJson(String(rspBytes))
            } catch (e: Exception) {
                jsonConvertError(rspBytes, targetClazz, FMFExecutorType.MOSHI, e)
            }
        }
    }

    /**
     * 挂起方法：执行时需要在协程中
     */
    override suspend fun <T> parseObjectWithSuspend(rspBytes: ByteArray, targetClazz: Class<T>): T? {
        return parseObject(rspBytes, targetClazz)
    }

    override suspend fun <T> parseObjectWithSuspend(source: BufferedSource, targetClazz: Class<T>): T? {
        return parseObject(source, targetClazz)
    }

    /**
     * 使用默认的解析方式,返回一个T对象
     * @param jsonContent 需要解析的 json 字符串
     * @param targetClazz 需要解析的对象类型
     *
     */
    override fun <T> parseObject(jsonContent: String?, targetClazz: Class<T>): T? {
        return if (jsonContent == null) {
            null
        } else {
            try {
                moshi.adapter(targetClazz).fromJson(jsonContent)
            } catch (e: Exception) {
                jsonConvertError(jsonContent, targetClazz, FMFExecutorType.MOSHI, e)
            }
        }
    }

    /**
     * Takes a Type so generic targets, such as a parameterized list built with
     * Types.newParameterizedType, can be parsed.
     */
    fun <T> parseObject(jsonContent: String?, type: Type): T? {
        return if (jsonContent == null) {
            null
        } else {
            try {
                moshi.adapter<T>(type).fromJson(jsonContent)
            } catch (e: Exception) {
                // The error path needs a Class, so the raw type of the generic target is passed.
                jsonConvertError(jsonContent, getRawType(type), FMFExecutorType.MOSHI, e)
            }
        }
    }

    fun <T> parseObject(rspBytes: ByteArray?, type: Type): T? {
        return if (rspBytes == null) {
            null
        } else {
            try {
                moshi.adapter<T>(type).fromJson(String(rspBytes))
            } catch (e: Exception) {
                jsonConvertError(rspBytes, getRawType(type), FMFExecutorType.MOSHI, e)
            }
        }
    }

    override fun <T> parseObject(source: BufferedSource?, targetClazz: Class<T>): T? {
        return if (source == null) {
            null
        } else {
            // peek() reads a buffered view without consuming the original source, so after a
            // failure source.readUtf8() still yields the whole body for the error report; use
            // closes only the peeked source.
            source.peek().use {
                if (null == it) {
                    null
                } else {
                    try {
                        moshi.adapter(targetClazz).fromJson(it)
                    } catch (e: Exception) {
                        jsonConvertError(
                            source.readUtf8(),
                            targetClazz,
                            FMFExecutorType.MOSHI,
                            e
                        )
                    }
                }
            }
        }
    }

    /**
     * The IOException can come from source.readUtf8() in the error path, which is outside the try.
     */
    @Throws(IOException::class)
    fun <T> parseObject(source: BufferedSource?, type: Type): T? {
        return if (source == null) {
            null
        } else {
            source.peek().use {
                if (null == it) {
                    null
                } else {
                    try {
                        moshi.adapter<T>(type).fromJson(it)
                    } catch (e: Exception) {
                        val rawType = getRawType<T>(type)
                        // use is inline, so this return exits parseObject itself with the
                        // jsonConvertError result.
                        return jsonConvertError(
                            source.readUtf8(),
                            rawType,
                            FMFExecutorType.MOSHI,
                            e
                        )
                    }
                }
            }
        }
    }

    /**
     * Serializes with the adapter for the given class; a null jsonObj goes to the adapter as is.
     */
    fun <T> toJson(targetClass: Class<T>, jsonObj: T?): String {
        return moshi.adapter(targetClass).toJson(jsonObj)
    }

    fun <T> toJson(type: Type, jsonObj: T?): String {
        return moshi.adapter<T>(type).toJson(jsonObj)
    }

    /**
     * 处理converter中的数据,通过回调返回指定类型的数据
     */
    override fun <T, K> convertResponseData(
        o: T,
        callback: FMFResponseCallback<K>?,
        isSync: Boolean,
        requestUrl: String?
    ) {
        // Only a ResponseBody with a non-null callback is parsed; the target type comes from the
        // callback's generic parameter.
        if (o is ResponseBody && callback != null) {
            FMFHttpClientLogUtil.i("convert-start", "${logTag()}-->$requestUrl")
            val responseBody = o
            /**
             * 获取泛型类的真实类型
             */
            val clazz = getGenericClassInfo(callback)
            val source = responseBody.source()
            //同步请求，则直接返回数据
            if (isSync) {
                // Sync path: parsing runs on the calling thread and the body is closed by use once
                // parsing returns.
                val convertResult = responseBody.use { parseObject(source, clazz) }
                @Suppress("UNCHECKED_CAST")
                invokeRspCallback(convertResult as K?, callback)
            } else {
                //异步请求，同样在子线程完成解析
                FMFHttpClientLogUtil.i("convert-gotrspcontent", "${logTag()}-->$requestUrl")
                // Async path: parsing runs on Dispatchers.Default in GlobalScope, so it is not
                // tied to any caller's lifecycle.
                GlobalScope.launch(Dispatchers.Default) {
                    FMFHttpClientLogUtil.i("convert-startparse", "${logTag()}-->$requestUrl")
                    val startParse = System.currentTimeMillis()
                    val parseObject = responseBody.use {
                        parseObjectWithSuspend(
                            source,
                            clazz
                        )
                    }
                    // Elapsed milliseconds covering the parse and the closing of the body, sent to
                    // analytics as a custom INFO event.
                    val measureTime = System.currentTimeMillis() - startParse
                    FMFHttpClientLogUtil.i("convert-endparse", "${logTag()}-->$requestUrl")
                    AnalyticsSdk.collectCustom(
                        LogLevel2.INFO,
                        "model-parse",
                        "FMFMoshiExecutor parse object measureTime:$measureTime"
                    )
                    //切回主线程返回解析结果
                    withContext(Dispatchers.Main) {
                        // The callback is always invoked on the main thread in the async path,
                        // after parsing has finished.
                        FMFHttpClientLogUtil.i("convert-ready", "${logTag()}-->$requestUrl")
                        @Suppress("UNCHECKED_CAST")
                        invokeRspCallback(parseObject as K?, callback)
                    }
                }
            }

        } else if (callback != null) {
            // Any other input with a callback reports a network error with code -1 and the
            // configured convert-error tip; with a null callback nothing is reported.
            callback.onNetworkError(
                -1, IllegalArgumentException(
                    FMFHttpClientConfigHelper.getClientInitBuilder().getConvertDataErrorTip()
                )
            )
        }
    }

    override fun logTag() = FMFMoshiExecutor::class.java.simpleName

    /**
     * Failures go both to the local error log, with the throwable attached, and to analytics as a
     * caught error with the JSON content inlined.
     */
    override fun logConvertError(targetClazzName: String?, tr: Throwable?, jsonContent: String?) {
        FMFHttpClientLogUtil.e(
            "Moshi convert response failed", "user backup convert function! " +
                    "class-> $targetClazzName" +
                    "\njsonContent: $jsonContent", tr
        )
        AnalyticsSdk.collectCatchError(
            "model-parse",
            "Moshi convert response failed user backup convert function! " +
                    "class-> $targetClazzName  Throwable:$tr jsonContent: $jsonContent"
        )
    }

}
