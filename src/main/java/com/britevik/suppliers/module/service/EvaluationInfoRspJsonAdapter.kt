/*
 * Converts EvaluationInfoRsp to and from JSON. The nested content object goes through whatever
 * adapter the Moshi instance supplies for EvaluationInfo, and the code, err and message strings
 * share one nullable String adapter. Reading gathers values in locals and assigns them to a new
 * EvaluationInfoRsp once the object closes. Writing emits all four keys in a fixed order.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EvaluationInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluationInfoRsp>() {

    /**
     * The branches 0 to 3 in fromJson rely on each key's position in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
            "code",
            "err",
            "message")

    private val nullableEvaluationInfoAdapter: JsonAdapter<EvaluationInfo?> =
            moshi.adapter(EvaluationInfo::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(" + "EvaluationInfoRsp" + ")"

    override fun fromJson(reader: JsonReader): EvaluationInfoRsp {
        var content: EvaluationInfo? = null
        // Every key is nullable, so each gets a Set flag: an explicit {"err": null} overwrites err
        // with null, while a missing key keeps whatever the new object starts with.
        var contentSet = false
        var code: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key, so
                    // unknown keys never cause an error.
                    reader.skipValue()
                }
                0 -> {
                    content = nullableEvaluationInfoAdapter.fromJson(reader)
                    contentSet = true
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
            }
        }
        reader.endObject()
        return EvaluationInfoRsp().apply {
            if (contentSet) {
                this.content = content
            }
            if (codeSet) {
                this.code = code
            }
            if (errSet) {
                this.err = err
            }
            if (messageSet) {
                this.message = message
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: EvaluationInfoRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableEvaluationInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
