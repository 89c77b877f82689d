/*
 * Gathers JSON conversion helpers that delegate to FMFMoshiExecutor, FMFFastJsonExecutor or
 * ResponseEntityToModule. Work on lists, maps or an arbitrary Type always uses Moshi, passing it a
 * ParameterizedType built from the given classes because generic arguments are erased at runtime.
 * Single-object parsing from a BufferedSource, bytes or a string uses Moshi only for MOSHI and
 * FastJson otherwise. toJson(Any?) always uses FastJson. The OldMethod variants hand input to
 * ResponseEntityToModule, and the ThrowException forms declare checked exceptions for Java
 * callers.
 */
package com.prirator.frame.httpclient.converter

import com.prirator.frame.httpclient.executor.FMFFastJsonExecutor
import com.prirator.frame.httpclient.executor.FMFMoshiExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.squareup.moshi.Types
import okio.BufferedSource
import org.json.JSONException
import java.io.IOException
import java.lang.reflect.Type

/**
 * 转换转换工具类，所有 Json 转对象都要走这里
 */
@Suppress("UNCHECKED_CAST")
object FMFHttpClientConvertHelper {

    /**
     * 集合泛型转 Json
     */
    @JvmStatic
    fun <T> listToJson(list: List<T>?, elementClass: Class<T>): String {
        // A null list returns the literal "[]" without touching Moshi; an empty non-null list
        // still goes through Moshi.
        if (null == list) {
            return "[]"
        }
        // For elementClass User.class this builds the type List<User>, which tells Moshi which
        // element adapter to use.
        val type = Types.newParameterizedType(MutableList::class.java, elementClass)
        return FMFMoshiExecutor.toJson(type, list)
    }

    /**
     * Map泛型转 Json
     */
    @JvmStatic
    fun <K, V> mapToJson(map: Map<K, V>?, keyClass: Class<K>, valueClass: Class<V>): String {
        // A null map returns the literal "{}" without calling Moshi.
        if (null == map) {
            return "{}"
        }
        // For keyClass String and valueClass Integer this builds Map<String, Integer>.
        val type = Types.newParameterizedType(MutableMap::class.java, keyClass, valueClass)
        return FMFMoshiExecutor.toJson(type, map)
    }

    @JvmStatic
    fun <T> parseList(jsonContent: String?, targetClazz: Class<T>): MutableList<T>? {
        // Same type construction as listToJson, applied to parsing; the result type comes from the
        // caller's targetClazz.
        val type = Types.newParameterizedType(MutableList::class.java, targetClazz)
        return FMFMoshiExecutor.parseObject(jsonContent, type)
    }

    /**
     * Json 转 Map泛型对象
     */
    @JvmStatic
    fun <K, V> parseMap(jsonContent: String?, keyClass: Class<K>, valueClass: Class<V>): MutableMap<K, V>? {
        val type = Types.newParameterizedType(MutableMap::class.java, keyClass, valueClass)
        return FMFMoshiExecutor.parseObject(jsonContent, type)
    }

    /**
     * parseObjectWithOldMethod  用于不是泛型格式的json
     */
    @JvmStatic
    fun <T> parseObjectWithOldMethod(rspBytes: ByteArray?, targetClazz: Class<T>): T? {
        // Byte-array overload; the String overload of the same name follows further down.
        return ResponseEntityToModule.parseJsonToModule(rspBytes, targetClazz)
    }

    @Throws(JSONException::class, NoSuchFieldException::class, IllegalAccessException::class, InstantiationException::class)
    @JvmStatic
    fun <T> parseObjectWithOldMethodThrowException(rspBytes: ByteArray?, targetClazz: Class<T>): T? {
        return ResponseEntityToModule.parseJsonToModuleThrowException(rspBytes, targetClazz)
    }

    /**
     * Uses FastJson with no executor choice, unlike the parseObject overloads.
     */
    @JvmStatic
    fun toJson(jsonObj: Any?): String {
        return FMFFastJsonExecutor.toJson(jsonObj)
    }

    /**
     * Moshi picks its adapter from targetClass, not from the runtime class of jsonObj.
     */
    @JvmStatic
    fun <T> toJsonWithMoshi(targetClass: Class<T>, jsonObj: T?): String {
        return FMFMoshiExecutor.toJson(targetClass, jsonObj)
    }

    // 是为了支持数组，List List<Map> 等这种泛型的解析
    @JvmStatic
    @JvmName("toJsonWithMoshiByType")
    @JvmOverloads
    fun <T> toJsonWithMoshiByType(type: Type, jsonObj: T?): String {
        return FMFMoshiExecutor.toJson<T>(type, jsonObj)
    }


    @Throws(IOException::class)
    @JvmStatic
    @JvmOverloads
    fun <T> parseObject(source: BufferedSource?, targetClazz: Class<T>, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON): T? {
        if (executorType == FMFExecutorType.MOSHI) {
            return FMFMoshiExecutor.parseObject(source, targetClazz)
        } else {
            return FMFFastJsonExecutor.parseObject(source, targetClazz)
        }
    }

    /**
     * parseObjectWithOldMethod  用于不是泛型格式的json
     */
    @JvmStatic
    fun <T> parseObjectWithOldMethod(jsonContent: String?, targetClazz: Class<T>): T? {
        return ResponseEntityToModule.parseJsonToModule(jsonContent, targetClazz)
    }

    @Throws(JSONException::class, NoSuchFieldException::class, IllegalAccessException::class, InstantiationException::class)
    @JvmStatic
    fun <T> parseObjectWithOldMethodThrowException(jsonContent: String?, targetClazz: Class<T>): T? {
        return ResponseEntityToModule.parseJsonToModuleThrowException(jsonContent, targetClazz)
    }

    /**
     * MOSHI 的支持
     */

    @JvmStatic
    fun <T> parseList(rspBytes: ByteArray?, targetClazz: Class<T>): MutableList<T>? {
        // Byte-array counterpart of parseList(String, Class); the ByteArray and String overloads
        // clash on a bare null literal in Kotlin.
        val type = Types.newParameterizedType(MutableList::class.java, targetClazz)
        return FMFMoshiExecutor.parseObject(rspBytes, type)
    }

    /**
     * Json 转 Map泛型对象
     */
    @JvmStatic
    fun <K, V> parseMap(rspBytes: ByteArray?, keyClass: Class<K>, valueClass: Class<V>): MutableMap<K, V>? {
        val type = Types.newParameterizedType(MutableMap::class.java, keyClass, valueClass)
        // The cast is unchecked, and the object-wide @Suppress silences its warning.
        return FMFMoshiExecutor.parseObject(rspBytes, type) as MutableMap<K, V>?
    }


    /**
     * Same MOSHI-or-FastJson routing as the BufferedSource overload, for raw bytes.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> parseObject(bs: ByteArray?, targetClazz: Class<T>, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON): T? {
        if (executorType == FMFExecutorType.MOSHI) {
            return FMFMoshiExecutor.parseObject<T>(bs, targetClazz)
        } else {
            return FMFFastJsonExecutor.parseObject<T>(bs, targetClazz)
        }
    }


    /**
     * Same routing for a JSON string.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> parseObject(s: String?, targetClazz: Class<T>, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON): T? {
        if (executorType == FMFExecutorType.MOSHI) {
            return FMFMoshiExecutor.parseObject<T>(s, targetClazz)
        } else {
            return FMFFastJsonExecutor.parseObject<T>(s, targetClazz)
        }
    }

    // 是为了支持数组，List List<Map> 等这种泛型的解析
    @JvmStatic
    @JvmOverloads
    fun <T> parseObject(jsonContent: String?, type: Type): T? {
        return FMFMoshiExecutor.parseObject(jsonContent, type)
    }

    @JvmStatic
    @JvmOverloads
    fun <T> parseObject(rspBytes: ByteArray?, type: Type): T? {
        return FMFMoshiExecutor.parseObject(rspBytes, type)
    }


}
