/*
 * Reads and writes IntelligentReportRsp JSON. The content object goes through the
 * IntelligentReportContent adapter, and code, err and message go through a shared String? adapter.
 * fromJson creates the response with its no-argument constructor and assigns each field only if
 * its key appeared. code, err and message are inherited properties, since this class itself
 * declares only content.
 */
package com.britevik.suppliers.module.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntelligentReportRspJsonAdapter(moshi: Moshi) : JsonAdapter<IntelligentReportRsp>() {

    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    /**
     * Nested content is parsed by the adapter Moshi holds for IntelligentReportContent, which in
     * turn reads the reports array.
     */
    private val nullableIntelligentReportContentAdapter: JsonAdapter<IntelligentReportContent?> = moshi.adapter(IntelligentReportContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    override fun toString(): String {
        return "GeneratedJsonAdapter(IntelligentReportRsp)"
    }
    override fun fromJson(reader: JsonReader): IntelligentReportRsp {
        reader.beginObject()
        var content: IntelligentReportContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // The _set flags tell an absent key apart from one given as null. Both leave the local at
        // null, but only a key that was present is copied onto the instance.
        var content_set = false
        var code_set = false
        var err_set = false
        var message_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content
                    content = nullableIntelligentReportContentAdapter.fromJson(reader)
                    content_set = true
                }
                1 -> {
                    // code
                    code = nullableStringAdapter.fromJson(reader)
                    code_set = true
                }
                2 -> {
                    // err
                    err = nullableStringAdapter.fromJson(reader)
                    err_set = true
                }
                3 -> {
                    // message
                    message = nullableStringAdapter.fromJson(reader)
                    message_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"code":"200","content":{"reports":[]}} gives code "200" and content holding an
        // empty list, while err and message keep the values the new instance started with.
        return IntelligentReportRsp().apply {
            if (content_set) {
                this.content = content
            }
            if (code_set) {
                this.code = code
            }
            if (err_set) {
                this.err = err
            }
            if (message_set) {
                this.message = message
            }
        }
     }

    override fun toJson(writer: JsonWriter, value_: IntelligentReportRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order content, code, err, message, whatever order they were read
        // in.
        writer.beginObject()
        writer.name("content")
        nullableIntelligentReportContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }
}
