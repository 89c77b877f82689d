/*
 * Converts BaseResponse to and from a JSON object with the keys code, err and message. Reading
 * matches known keys by index, skips unknown keys with their values, and fills in only the fields
 * that were present. Writing emits all three keys and reads them through the getters, so a synced
 * error text appears under both err and message.
 */
package com.prirator.britevik.httpclient.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

internal class BaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaseResponse>() {
    /**
     * The index returned by selectName follows this order: 0 is code, 1 is err and 2 is message.
     */
    private val options = JsonReader.Options.of("code", "err", "message")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
        "code")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BaseResponse").append(')') }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): BaseResponse {
        // The Set flags record which keys appeared, so a missing key leaves the field at its
        // default instead of being assigned.
        var code: String? = null
        var err: String? = null
        var message: String? = null
        var codeSet = false
        var errSet = false
        var messageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"code":"0","msg":"x"} matches code at index 0, returns -1 for msg and
            // skips it, and yields code "0" with err and message still null.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is read as null and still counts as set.
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                1 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = BaseResponse()
        if (codeSet) {
            result.code = code
        }
        if (errSet) {
            result.err = err
        }
        if (messageSet) {
            result.message = message
        }
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BaseResponse?) {
        if (value_ == null) {
            // A null response is rejected here; it can only be written through a nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        // err and message are read through their getters, so after syncErrorFields both keys are
        // written with the synced text.
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
