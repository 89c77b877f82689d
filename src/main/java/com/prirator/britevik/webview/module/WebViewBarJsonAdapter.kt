/*
 * Maps WebViewBar to and from JSON. The three string keys share one nullable string adapter, while
 * btnBack and nativeTitle are delegated to nested adapters for WebViewBackBtn and WebViewTitle.
 * fromJson collects values with per-key set flags, then copies only the keys that appeared onto a
 * new WebViewBar. toJson writes all five keys in the order of options.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see WebViewBar
 */
class WebViewBarJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebViewBar>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "enable",
            "backgroundColor",
            "opacity",
            "btnBack",
            "nativeTitle"
    )

    /**
     * One string adapter serves enable, backgroundColor and opacity even though only the first
     * field name is given.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "enable")

    private val nullableWebViewBackBtnAdapter: JsonAdapter<WebViewBackBtn?> =
            moshi.adapter(WebViewBackBtn::class.java, emptySet(), "btnBack")

    private val nullableWebViewTitleAdapter: JsonAdapter<WebViewTitle?> =
            moshi.adapter(WebViewTitle::class.java, emptySet(), "nativeTitle")

    /**
     * 32 = 21 prefix characters + 10 for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("WebViewBar").append(')')
    }

    override fun fromJson(reader: JsonReader): WebViewBar {
        var enable: String? = null
        var backgroundColor: String? = null
        var opacity: String? = null
        var btnBack: WebViewBackBtn? = null
        var nativeTitle: WebViewTitle? = null
        var enable_set = false
        var backgroundColor_set = false
        var opacity_set = false
        var btnBack_set = false
        var nativeTitle_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch indices 0..4 must match the order of names in options; reordering that list
            // without these branches would put values into the wrong fields.
            when (reader.selectName(options)) {
                0 -> {
                    enable = nullableStringAdapter.fromJson(reader)
                    enable_set = true
                }
                1 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    backgroundColor_set = true
                }
                2 -> {
                    // Opacity stays a raw string here. It is parsed to a float only by
                    // nativeBarBackgroundColor, so a non-numeric value is accepted without error.
                    opacity = nullableStringAdapter.fromJson(reader)
                    opacity_set = true
                }
                3 -> {
                    btnBack = nullableWebViewBackBtnAdapter.fromJson(reader)
                    btnBack_set = true
                }
                4 -> {
                    nativeTitle = nullableWebViewTitleAdapter.fromJson(reader)
                    nativeTitle_set = true
                }
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = WebViewBar()
        // Only keys that appeared are copied. A missing btnBack or nativeTitle stays null on the
        // result rather than becoming an empty object.
        if (enable_set) {
            result.enable = enable
        }
        if (backgroundColor_set) {
            result.backgroundColor = backgroundColor
        }
        if (opacity_set) {
            result.opacity = opacity
        }
        if (btnBack_set) {
            result.btnBack = btnBack
        }
        if (nativeTitle_set) {
            result.nativeTitle = nativeTitle
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: WebViewBar?) {
        // Null input throws; optional values need this adapter wrapped with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        nullableStringAdapter.toJson(writer, value_.enable)
        writer.name("backgroundColor")
        nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("opacity")
        nullableStringAdapter.toJson(writer, value_.opacity)
        writer.name("btnBack")
        nullableWebViewBackBtnAdapter.toJson(writer, value_.btnBack)
        writer.name("nativeTitle")
        nullableWebViewTitleAdapter.toJson(writer, value_.nativeTitle)
        writer.endObject()
    }
}
