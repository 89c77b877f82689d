/*
 * Converts BindCheckRsp to and from a JSON object with the keys content, code, err and message.
 * fromJson accepts the keys in any order and skips unknown ones. It reads content with a nullable
 * BindCheckContent adapter and the three strings with one shared nullable String adapter, noting
 * which keys appeared. It then builds the object and assigns only the strings that were present.
 * toJson writes the four names in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BindCheckRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BindCheckRsp>() {
    /**
     * A name's position in this list is the index selectName returns, so the branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
        "code", "err", "message")

    private val nullableBindCheckContentAdapter: JsonAdapter<BindCheckContent?> =
        moshi.adapter(BindCheckContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    /**
     * 34 is the exact length: 21 characters of prefix, 12 of "BindCheckRsp" and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BindCheckRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): BindCheckRsp {
        var content: BindCheckContent? = null
        var code: String?
        var err: String?
        var message: String?

        var contentSet = false
        // These flags tell an absent key apart from an explicit JSON null, so an absent key leaves
        // the value the new object already holds.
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
                    content = this.nullableBindCheckContentAdapter.fromJson(reader)
                    contentSet = true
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
                    // An unknown name yields -1, and both the name and its value are skipped so
                    // the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // an absent "content" keeps the constructor's default value
        return (if (contentSet) BindCheckRsp(content = content) else BindCheckRsp()).apply {
            if(cCheckCode){ this.code = code }
            if(cCheckErr){ this.err = err }
            if(cCheckMessage){ this.message = message }
        }
    }

    override fun toJson(writer: JsonWriter, value: BindCheckRsp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.nullableBindCheckContentAdapter.toJson(writer, value.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
