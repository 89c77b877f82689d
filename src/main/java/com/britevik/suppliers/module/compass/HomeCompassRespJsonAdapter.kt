/*
 * Converts HomeCompassResp to and from JSON with Moshi, using the object keys content, code, err
 * and message. fromJson reads the object once, matches each key by its index in options and hands
 * the value to one of two nested adapters that are taken from the Moshi instance at construction.
 * Code, err and message belong to the BaseResponse parent, so they are set after the constructor
 * call. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HomeCompassRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeCompassResp>() {

    /**
     * The index order here drives the branches in fromJson: 0 is content, 1 is code, 2 is err and
     * 3 is message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableHomeCompassAdapter: JsonAdapter<HomeCompass?> =
            moshi.adapter<HomeCompass>(HomeCompass::class.java, emptySet(), "content")

    /**
     * One String adapter serves code, err and message alike, and a JSON null decodes to null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(
            String::class.java, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(" + "HomeCompassResp" + ")"

    override fun fromJson(reader: JsonReader): HomeCompassResp {
        var content: HomeCompass? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null

        reader.beginObject()
        // These flags tell an absent key apart from an explicit null. A missing key leaves the
        // BaseResponse default untouched, while "err": null overwrites it with null.
        var hasCode = false
        var hasErr = false
        var hasMessage = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableHomeCompassAdapter.fromJson(reader)
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    hasCode = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    hasErr = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    hasMessage = true
                }
                else -> {
                    // This handles selectName returning -1: the unrecognised name and its value
                    // are both consumed so the loop can move on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = HomeCompassResp(
                content
        )
        // Inherited properties are only set when they were present in the JSON
        if (hasCode) {
            result.code = code
        }
        if (hasErr) {
            result.err = err
        }
        if (hasMessage) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: HomeCompassResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableHomeCompassAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
