/*
 * Maps SNSBindConfigRsp to and from a JSON object with the keys content, code, err and message.
 * fromJson accepts the keys in any order and skips unknown ones. It builds the response from
 * content, then assigns each string only when its key was present, leaving the others as
 * BaseResponse set them. toJson writes all four names in a fixed order through the same adapters.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SNSBindConfigRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SNSBindConfigRsp>() {
    /**
     * The branch indices in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
        "code", "err", "message")

    private val nullableSNSBindConfigAdapter: JsonAdapter<SNSBindConfig?> =
        moshi.adapter(SNSBindConfig::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    /**
     * 38 is the exact length: 21 characters of prefix, 16 of the class name and 1 parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SNSBindConfigRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): SNSBindConfigRsp {
        var content: SNSBindConfig? = null
        var code: String?
        var err: String?
        var message: String?

        var cCheckCode = false
        var cCheckErr = false
        var cCheckMessage = false

        code = null
        err = null
        message = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A failure inside the nested adapter propagates and aborts the whole
                    // response.
                    content = this.nullableSNSBindConfigAdapter.fromJson(reader)
                }
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    cCheckCode = true
                }
                2 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    cCheckErr = true
                }
                3 ->{
                    message = this.nullableStringAdapter.fromJson(reader)
                    cCheckMessage = true
                }
                -1 -> {
                    // Unknown keys are consumed whole so that reading stays aligned with the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SNSBindConfigRsp(content=content).apply {
            if(cCheckCode){ this.code = code }
            if(cCheckErr){ this.err = err }
            if(cCheckMessage){ this.message = message }
        }
    }

    override fun toJson(writer: JsonWriter, value: SNSBindConfigRsp?) {
        // A null response is rejected here. Callers that may hold null need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.nullableSNSBindConfigAdapter.toJson(writer, value.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
