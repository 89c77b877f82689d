/*
 * Converts ServiceOrderInfoRsp to and from a JSON object with the keys "content", "code", "err"
 * and "message"; the last three are set on properties that come from BaseResponse. The content
 * value is decoded by whatever adapter Moshi resolves for ServiceOrderInfoContent, which in turn
 * decodes its nested order record the same way. fromJson assigns a property only when its key was
 * present, so absent keys keep what the no-argument constructor set. toJson names all four
 * properties in a fixed order.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ServiceOrderInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceOrderInfoRsp>() {
    /**
     * selectName returns this list's index, so 0 to 3 map to the when branches in fromJson and -1
     * means an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableServiceOrderInfoContentAdapter: JsonAdapter<ServiceOrderInfoContent?> =
            moshi.adapter(ServiceOrderInfoContent::class.java, emptySet(), "content")

    /**
     * One String delegate serves "code", "err" and "message", even though only "code" is passed as
     * the property name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ServiceOrderInfoRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): ServiceOrderInfoRsp {
        var content: ServiceOrderInfoContent? = null
        // The flags separate an absent key from one sent as JSON null, so only keys that were
        // present overwrite the defaults.
        var isContentSet = false
        var code: String? = null
        var isCodeSet = false
        var err: String? = null
        var isErrSet =false

        var message: String? = null
        var isMessageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // For a nested object this delegate consumes the whole object, keeping the
                    // reader aligned for the next name.
                    content = nullableServiceOrderInfoContentAdapter.fromJson(reader)
                    isContentSet = true
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    isCodeSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    isErrSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    isMessageSet = true
                }
                -1 -> {
                    // Unknown names must be consumed with their values, or the reader would stay
                    // on the unread value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The result is built empty and filled afterwards, which lets inherited mutable properties
        // be set without a constructor that takes them.
        val result = ServiceOrderInfoRsp()
        if (isContentSet) {
            result.content = content
        }
        if (isCodeSet) {
            result.code = code
        }
        if (isErrSet) {
            result.err = err
        }
        if (isMessageSet) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ServiceOrderInfoRsp?) {
        // Null input throws; callers writing a nullable response need a nullSafe wrapper.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        // Each name is written even for null values; whether the key appears as JSON null or is
        // dropped depends on the writer's serializeNulls setting.
        writer.name("content")
        nullableServiceOrderInfoContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
