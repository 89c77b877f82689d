/*
 * Converts between JSON and OverViewResponse. fromJson reads content into a constructor argument
 * tracked by mask0. It reads the inherited code, err and message into locals, each with a Set
 * flag, because they are BaseResponse properties and not constructor parameters. After building
 * the object it assigns them, and toJson writes all four keys.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OverViewResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OverViewResponse>() {
    /**
     * Indices 0 to 3 here match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableOverViewDataAdapter: JsonAdapter<OverViewData?> = moshi.adapter(OverViewData::class.java,
            emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * The capacity of 38 is the length of GeneratedJsonAdapter(OverViewResponse), which is 21 + 16
     * + 1.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("OverViewResponse").append(')') }

    override fun fromJson(reader: JsonReader): OverViewResponse {
        reader.beginObject()
        var content: OverViewData? = null
        var code: String? = null
        // The Set flags tell an absent key from an explicit null, since both leave the local null.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableOverViewDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: OverViewResponse
        // A value of -2 means bit 0 was cleared, so the content key was present, even if its value
        // was null, and the primary constructor takes it as it is.
        if (mask0 == -2) {
            result = OverViewResponse(
                    content = content)
        } else {
            // When content is absent, mask0 stays -1, so the defaults constructor gives content
            // its declared default of null.
            val localConstructor = this.constructorRef ?:
                    OverViewResponse::class.java.getDeclaredConstructor(OverViewData::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                this.constructorRef = it }
            result = localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // Inherited properties are only set when they appeared in the JSON.
        if (codeSet)
            // These are assigned after construction because they are not constructor parameters;
            // an absent key keeps whatever value BaseResponse set.
            result.code = code
        if (errSet)
            result.err = err
        if (messageSet)
            result.message = message
        return result
    }

    override fun toJson(writer: JsonWriter, value_: OverViewResponse?) {
        // A null top-level value is rejected; wrap the adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableOverViewDataAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * This is filled on the first read in which content is absent and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<OverViewResponse>? = null
}
