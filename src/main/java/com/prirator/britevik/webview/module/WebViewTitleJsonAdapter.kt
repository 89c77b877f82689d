/*
 * Reads and writes WebViewTitle as JSON with Moshi. fromJson finds each key by its index in
 * options, reads all three values through one nullable String adapter, and skips keys it does not
 * know. toJson writes the fields in the order enable, mode, content.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see WebViewTitle
 */
class WebViewTitleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebViewTitle>() {

    /**
     * List position is the branch index: "enable" 0, "mode" 1, "content" 2; reorder both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "enable",
            "mode",
            "content"
    )

    /**
     * One String adapter serves all three fields; "enable" only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "enable")

    /**
     * 34 = 21 + 12 + 1, the length of the text built below.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WebViewTitle").append(')')
    }

    override fun fromJson(reader: JsonReader): WebViewTitle {
        var enable: String? = null
        var mode: String? = null
        var enable_set = false
        var mode_set = false
        var content: String? = null
        var content_set = false
        // beginObject throws if the next JSON value is not an object.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's position in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                0 -> {
                    enable = nullableStringAdapter.fromJson(reader)
                    enable_set = true
                }
                1 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    mode_set = true
                }
                2 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    content_set = true
                }
                -1 -> run {
                    // skipName and skipValue drop the unknown key and its value, so the loop
                    // continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace once hasNext reports no more keys.
        reader.endObject()
        val result = WebViewTitle()
        // The _set flags leave a field the JSON omits at WebViewTitle's own default; a key given
        // as null is still assigned null.
        if (enable_set) {
            result.enable = enable
        }
        if (mode_set) {
            result.mode = mode
        }
        if (content_set) {
            result.content = content
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: WebViewTitle?) {
        // A null WebViewTitle is refused here; wrapping the adapter with nullSafe() writes null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        nullableStringAdapter.toJson(writer, value_.enable)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value_.mode)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
