/*
 * Converts a String map to a JSONObject: a value that, once trimmed, parses as a JSON object or
 * array is nested as such, while every other value, including brace-wrapped text that fails to
 * parse, stays as its original untrimmed string.
 */
@file:JvmName("JsonUtils")

package com.britevik.suppliers.components.manager

import org.json.JSONArray
import org.json.JSONObject

fun Map<String, String>.toJsonObject(): JSONObject {
    val objectJson = JSONObject()
    forEach {
        val k = it.key
        val v = it.value
        val cv = v.trim()
        try {
            when {
                cv.startsWith("{") && cv.endsWith("}") -> {
                    val vo = JSONObject(cv)
                    objectJson.put(k, vo)
                }
                cv.startsWith("[") && cv.endsWith("]") -> {
                    val va = JSONArray(cv)
                    objectJson.put(k, va)
                }
                else -> objectJson.put(k, v)
            }
        } catch (e: Exception) {
            // 非 JSON 字符串
            objectJson.put(k, v)
        }
    }
    return objectJson
}
