/*
 * Reads and writes SettingInfoResponse as JSON through Moshi, delegating the nested "content"
 * object to the adapter Moshi supplies for AppSettingInfo. content is the only constructor
 * parameter. Its presence is tracked in a bit mask that picks either the plain constructor or a
 * reflectively found defaults constructor, which is cached in a volatile field. code, err and
 * message are inherited from BaseResponse, tracked with separate flags, and assigned only after
 * the object exists. toJson emits every key, nulls included, in a fixed order.
 */
package com.britevik.suppliers.module.setting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SettingInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SettingInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    /**
     * The nested object is parsed by whatever adapter Moshi resolves for AppSettingInfo, so its
     * rules for guidance and the inherited keys apply inside content.
     */
    private val nullableAppSettingInfoAdapter: JsonAdapter<AppSettingInfo?> =
            moshi.adapter(AppSettingInfo::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<SettingInfoResponse>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SettingInfoResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SettingInfoResponse {
        var content: AppSettingInfo? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Bit 0 marks content as still needing its default (null); reading the key clears it.
        var mask0 = -1
        // These flags separate "key absent" from "key present with null"; only present keys are
        // assigned later.
        var code_isPresent = false
        var err_isPresent = false
        var message_isPresent = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableAppSettingInfoAdapter.fromJson(reader)
                    // Clear the default bit for "content".
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    code_isPresent = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    err_isPresent = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_isPresent = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: SettingInfoResponse
        // Example: {"content":{}} leaves mask0 at 0xfffffffe and takes the direct call;
        // {"code":"0"} keeps -1 and goes through the defaults constructor, which also yields null
        // content.
        if (mask0 == 0xfffffffe.toInt()) {
            result = SettingInfoResponse(
                    content = content
            )
        } else {
            // The lookup happens once and is reused; a race on the first call can only store an
            // equivalent constructor twice.
            val localConstructor: Constructor<SettingInfoResponse> = this.constructorRef ?:
            SettingInfoResponse::class.java.getDeclaredConstructor(AppSettingInfo::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            result = localConstructor.newInstance(
                    content,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
        // Assigned after construction because the constructor cannot take them; absent keys keep
        // the values construction gave.
        if (code_isPresent) {
        result.code = code
        }
        if (err_isPresent) {
        result.err = err
        }
        if (message_isPresent) {
        result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SettingInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The outer code, err and message are written after content, separately from any such keys
        // inside the nested object.
        writer.name("content")
        nullableAppSettingInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
