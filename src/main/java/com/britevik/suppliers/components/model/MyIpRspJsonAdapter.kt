/*
 * Converts MyIpRsp to and from JSON in the same index-and-flag pattern as the MyIp adapter. The
 * content object is passed to a nested MyIp adapter taken from the same Moshi instance. code, err
 * and message are read as nullable strings and assigned to members inherited from BaseResponse.
 * Only keys present in the input are assigned, and toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.components.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MyIpRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MyIpRsp>() {
    /**
     * The indices are 0 for content, 1 for code, 2 for err and 3 for message. The when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
        "code", "err", "message")

    private val nullableMyIpAdapter: JsonAdapter<MyIp?> =
        moshi.adapter(MyIp::class.java, emptySet(), "content")

    /**
     * Shared by code, err and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * 29 is the initial capacity: 21 characters for the prefix, 7 for MyIpRsp and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("MyIpRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): MyIpRsp {
        var content: MyIp? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        var content_set = false
        var code_set = false
        var err_set = false
        var message_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here leaves content null but still marks it as set.
                    content = nullableMyIpAdapter.fromJson(reader)
                    content_set = true
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    code_set = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    err_set = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped whole, name and value, so added response fields do
                    // not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = MyIpRsp()
        if (content_set) {
            _result.content = content
        }
        if (code_set) {
            // code, err and message are assigned on the inherited BaseResponse members, so those
            // must stay settable nullable strings.
            _result.code = code
        }
        if (err_set) {
            _result.err = err
        }
        if (message_set) {
            _result.message = message
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value: MyIpRsp?) {
        // A null response object is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableMyIpAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
