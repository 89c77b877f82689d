/*
 * Wraps one event's JSON, reading its event name and its time as HH:mm:ss SSS. Equality and
 * hashing go to the wrapped object, and a mutable selected flag drives highlighting in the list
 * adapter.
 */
package com.dalvidex.fasacceptance

import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class EventRecord(private val jsonObject: JSONObject) {
    fun getJsonObject(): JSONObject {
        return jsonObject
    }

    fun copyWith(jsonObject: JSONObject = this.jsonObject): EventRecord {
        return EventRecord(jsonObject)
    }

    fun getEventName(): String {
        return jsonObject.getJSONObject("eventJSON")?.getString("event") ?: ""
    }

    fun getFormattedTime(): String {
        val long = jsonObject.getJSONObject("eventJSON")?.getLong("time") ?: return ""
        // The time is taken as epoch milliseconds and formatted in the default zone, for example
        // 14:03:07 042.
        return SimpleDateFormat("HH:mm:ss SSS").format(Date(long))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventRecord) return false

        // Android's JSONObject keeps Object equality, so two records are equal only when they wrap
        // the same instance.
        if (this.jsonObject != other.jsonObject) return false

        return true
    }

    override fun hashCode(): Int {
        return jsonObject.hashCode()
    }

    override fun toString(): String {
        return "EventData(jsonObject=$jsonObject)"
    }

    fun getRawJsonObject(): JSONObject {
        return jsonObject
    }

    /**
     * The flag is not part of equals or hashCode.
     */
    var selected = false
}
