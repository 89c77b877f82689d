/*
 * Maps WebViewBarContent to and from JSON. Each of the four keys is routed by its index in options
 * to a nested Moshi adapter, which parses its own sub-object. Per-key set flags then decide which
 * values are copied onto a fresh WebViewBarContent, so constructor defaults survive for keys that
 * never appear. Writing emits the four keys in fixed order through the same adapters.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see WebViewBarContent
 */
class WebViewBarContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebViewBarContent>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "nativeBar",
            "floatMenu",
            "routerParam",
            "version"
    )

    /**
     * Nested adapters are looked up once when this adapter is built; the last argument only names
     * the field in Moshi error messages.
     */
    private val nullableWebViewBarAdapter: JsonAdapter<WebViewBar?> = moshi.adapter(WebViewBar::class.java,
      emptySet(), "nativeBar")

    private val nullableWebViewFloatMenuAdapter: JsonAdapter<WebViewFloatMenu?> =
            moshi.adapter(WebViewFloatMenu::class.java, emptySet(), "floatMenu")

    private val nullableRouterParamAdapter: JsonAdapter<RouterParam?> = moshi.adapter(RouterParam::class.java,
      emptySet(), "routerParam")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "version")

    /**
     * 39 = 21 prefix characters + 17 for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("WebViewBarContent").append(')')
    }

    override fun fromJson(reader: JsonReader): WebViewBarContent {
        var nativeBar: WebViewBar? = null
        var floatMenu: WebViewFloatMenu? = null
        var routerParam: RouterParam? = null
        // This starts as null, but it only reaches the result when version_set is true, so the
        // class default of "1" is not lost.
        var version: String? = null
        var nativeBar_set = false
        var floatMenu_set = false
        var routerParam_set = false
        var version_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped name and value, so extra fields in the payload
            // do not fail parsing.
            when (reader.selectName(options)) {
                0 -> {
                    nativeBar = nullableWebViewBarAdapter.fromJson(reader)
                    nativeBar_set = true
                }
                1 -> {
                    floatMenu = nullableWebViewFloatMenuAdapter.fromJson(reader)
                    floatMenu_set = true
                }
                2 -> {
                    routerParam = nullableRouterParamAdapter.fromJson(reader)
                    routerParam_set = true
                }
                3 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    version_set = true
                }
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = WebViewBarContent()
        if (nativeBar_set) {
            result.nativeBar = nativeBar
        }
        if (floatMenu_set) {
            result.floatMenu = floatMenu
        }
        if (routerParam_set) {
            result.routerParam = routerParam
        }
        // For example, {} leaves version at "1", {"version":null} sets it to null, and
        // {"version":"2"} sets "2".
        if (version_set) {
            result.version = version
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: WebViewBarContent?) {
        // Null is rejected; optional values must go through a nullSafe wrapper of this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are named in the order of options; null values appear only if the writer
        // serializes nulls.
        writer.beginObject()
        writer.name("nativeBar")
        nullableWebViewBarAdapter.toJson(writer, value_.nativeBar)
        writer.name("floatMenu")
        nullableWebViewFloatMenuAdapter.toJson(writer, value_.floatMenu)
        writer.name("routerParam")
        nullableRouterParamAdapter.toJson(writer, value_.routerParam)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
