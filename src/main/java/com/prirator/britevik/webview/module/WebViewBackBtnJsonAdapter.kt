/*
 * Reads and writes WebViewBackBtn as a JSON object with the keys enable and mode. One shared
 * nullable string adapter handles both values, and unknown keys are skipped on read.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see WebViewBackBtn
 */
class WebViewBackBtnJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebViewBackBtn>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "enable",
            "mode"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "enable")

    /**
     * 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("WebViewBackBtn").append(')')
    }

    override fun fromJson(reader: JsonReader): WebViewBackBtn {
        var enable: String? = null
        var mode: String? = null
        // The set flags let absent keys keep the defaults of a fresh WebViewBackBtn, while a key
        // given as null assigns null.
        var enable_set = false
        var mode_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the order in options, with 0 for enable and 1 for mode. If a key
            // repeats in the input, its later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    enable = nullableStringAdapter.fromJson(reader)
                    enable_set = true
                }
                1 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    mode_set = true
                }
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = WebViewBackBtn()
        if (enable_set) {
            result.enable = enable
        }
        if (mode_set) {
            result.mode = mode
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: WebViewBackBtn?) {
        // Null is rejected here; writing an optional value needs this adapter wrapped with
        // nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always named in this order; whether a null value is actually emitted
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("enable")
        nullableStringAdapter.toJson(writer, value_.enable)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value_.mode)
        writer.endObject()
    }
}
