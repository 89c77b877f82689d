/*
 * Converts AssignResultResp to and from JSON. This covers its own content object and the code, err
 * and message properties it inherits. Reading matches each key by index and hands content to the
 * AssignResultInfo adapter that Moshi supplies. The three strings share one nullable String
 * adapter. The object is then built from content alone, and each inherited property is assigned
 * only if its key appeared.
 */
package com.britevik.suppliers.module.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AssignResultRespJsonAdapter(moshi: Moshi) : JsonAdapter<AssignResultResp>() {

    /**
     * Indices 0 to 3 here are the values selectName returns to the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    private val nullableAssignResultInfoAdapter: JsonAdapter<AssignResultInfo?> =
            moshi.adapter(AssignResultInfo::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(" + "AssignResultResp" + ")"

    override fun fromJson(reader: JsonReader): AssignResultResp {
        var content: AssignResultInfo? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // These flags tell an absent key from one sent as null: {"code":null} sets code to null,
        // while no "code" key leaves the inherited value untouched.
        var `set$code` = false
        var `set$err` = false
        var `set$message` = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // content stays null when the key is missing or its value is JSON null.
                0 -> content = this.nullableAssignResultInfoAdapter.fromJson(reader)
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    `set$code` = true
                }
                2 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    `set$err` = true
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    `set$message` = true
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Only content is a constructor parameter; the three inherited properties are set
        // afterwards.
        val result = AssignResultResp(content)
        if (`set$code`) {
            result.code = code
        }
        if (`set$err`) {
            result.err = err
        }
        if (`set$message`) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AssignResultResp?) {
        // The root value must not be null; nullable values need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written on every call, in the same order as options.
        writer.beginObject()
        writer.name("content")
        this.nullableAssignResultInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
