/*
 * Converts JSON objects to and from IntelligentReportUrlRsp using Moshi. fromJson reads the four
 * known keys and records which ones appeared. It builds the response with its no-argument
 * constructor and assigns only the fields that were present. toJson writes all four keys in a
 * fixed order. The nested values are handled by adapters that are taken from the Moshi instance
 * once, when the adapter is constructed.
 */
package com.britevik.suppliers.module.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntelligentReportUrlRspJsonAdapter(moshi: Moshi) : JsonAdapter<IntelligentReportUrlRsp>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches 0
     * to 3 depend on this order and must be kept in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")
    private val nullableIntelligentReportUrlAdapter: JsonAdapter<IntelligentReportUrl?> =
            moshi.adapter<IntelligentReportUrl>(IntelligentReportUrl::class.java, emptySet(), "content")
    /**
     * This one string adapter is shared by code, err and message, because all three are nullable
     * strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String>(String::class.java, emptySet(), "code")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("IntelligentReportUrlRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): IntelligentReportUrlRsp {
        var content: IntelligentReportUrl? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // These flags separate a missing key from a key whose value is null. An explicit null
        // overwrites the value the constructor set, while a missing key leaves it alone.
        var contentSet: Int = 0
        var codeSet: Int = 0
        var errSet: Int = 0
        var messageSet: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    content = this.nullableIntelligentReportUrlAdapter.fromJson(reader)
                    contentSet = 1
                }
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    codeSet = 1
                }
                2 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    errSet = 1
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageSet = 1
                }
                -1 -> {
                    // Unknown keys give -1; the name and its whole value are skipped so the reader
                    // stays at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is made first and then filled field by field, so this relies on the
        // no-argument constructor and mutable properties.
        val result = IntelligentReportUrlRsp()
        if (contentSet != 0) {
            result.content = content
        }
        if (codeSet != 0) {
            result.code = code
        }
        if (errSet != 0) {
            result.err = err
        }
        if (messageSet != 0) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: IntelligentReportUrlRsp?): Unit {
        // A null value is rejected here; callers that need null output must use the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether a null actually appears in the
        // output is up to the writer's serializeNulls setting.
        writer.name("content")
        this.nullableIntelligentReportUrlAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
