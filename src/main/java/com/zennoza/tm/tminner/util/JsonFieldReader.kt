package com.zennoza.tm.tminner.util

import com.prirator.frame.common.util.Logger2
import org.json.JSONObject

/**
 * 从 JSON 字符串里按 key 读取布尔、整数或字符串值。
 * 解析失败、缺少字段或字段为 JSON null 时返回默认值，不抛错。
 */
object JsonFieldReader {

    private val logger = Logger2(this::class.java.simpleName)

    /** 从 messageParams 里按 key 取原始值，失败或没有则返回 null */
    private fun getRawValue(messageParams: String?, key: String): Any? {
        // Empty input or key returns null without parsing or logging.
        if (messageParams.isNullOrEmpty() || key.isEmpty()) return null
        return try {
            val json = JSONObject(messageParams)
            // JSON null arrives as the JSONObject.NULL sentinel, and dropping it stops getString
            // returning "null". Values keep their parsed type, so a Long or Double yields 0 from
            // getInt.
            if (json.has(key)) json.get(key).takeIf { it != JSONObject.NULL } else null
        } catch (e: Exception) {
            logger.error(e.message)
            null
        }
    }

    /** 按 key 取 Boolean，没有或类型不符返回 false */
    fun getBoolean(messageParams: String?, key: String): Boolean =
        getRawValue(messageParams, key) as? Boolean ?: false


    /** 按 key 取 Int，没有或类型不符返回 0 */
    fun getInt(messageParams: String?, key: String): Int =
        getRawValue(messageParams, key) as? Int ?: 0


    /** 按 key 取 String，没有或为 null 返回空字符串 */
    fun getString(messageParams: String?, key: String): String =
        getRawValue(messageParams, key)?.toString() ?: ""
}
