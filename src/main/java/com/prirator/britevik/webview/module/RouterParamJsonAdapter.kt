/*
 * Converts RouterParam to and from a JSON object whose only known key is showSearch. The string
 * value is passed to a Moshi nullable string adapter, and every other key is skipped when reading.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see RouterParam
 */
class RouterParamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouterParam>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "showSearch"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "showSearch")

    /**
     * The capacity of 33 is the exact output length: 21 characters of prefix, 11 of class name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RouterParam").append(')')
    }

    override fun fromJson(reader: JsonReader): RouterParam {
        var showSearch: String? = null
        // The flag records whether the key appeared at all. An absent key leaves the constructor
        // default in place, while an explicit JSON null still overwrites it.
        var showSearch_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for showSearch or -1 for any other key; -1 skips both the name
            // and its whole value.
            when (reader.selectName(options)) {
                0 -> {
                    showSearch = nullableStringAdapter.fromJson(reader)
                    showSearch_set = true
                }
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = RouterParam()
        if (showSearch_set) {
            result.showSearch = showSearch
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RouterParam?) {
        // Null input is rejected; callers holding an optional RouterParam must wrap this adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showSearch")
        nullableStringAdapter.toJson(writer, value_.showSearch)
        writer.endObject()
    }
}
