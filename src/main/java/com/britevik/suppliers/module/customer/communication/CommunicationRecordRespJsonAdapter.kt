/*
 * Converts between JSON and CommunicationRecordResp for Moshi. fromJson reads content through the
 * CommunicationRecord adapter and reads code, err and message through a string adapter. It builds
 * the object from content alone, then assigns the other three afterwards because they are not
 * constructor parameters. A bit mask tracks content for the constructor, while three boolean flags
 * track the others, so keys absent from the JSON leave those properties as the object already
 * holds them. toJson writes all four names.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommunicationRecordRespJsonAdapter(moshi: Moshi) : JsonAdapter<CommunicationRecordResp>() {

    /**
     * Cached default-argument constructor, looked up on first use when the content key is absent;
     * volatile so other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<CommunicationRecordResp>? = null

    /**
     * The index order here drives the branches in fromJson; names outside this list select -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableCommunicationRecordAdapter = moshi.adapter<CommunicationRecord?>(CommunicationRecord::class.java, emptySet(), "content")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "code")

    /**
     * The capacity 45 is the exact length: GeneratedJsonAdapter( is 21 characters,
     * CommunicationRecordResp is 23, and the closing parenthesis is 1.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CommunicationRecordResp").append(')')
    }

    override fun fromJson(reader: JsonReader): CommunicationRecordResp {
        var content: CommunicationRecord? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // These are booleans rather than mask bits because code, err and message are set on the
        // built object instead of being passed to the constructor.
        var setCode: Boolean = false
        var setErr: Boolean = false
        var setMessage: Boolean = false
        // A cleared bit marks a constructor field that was read from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableCommunicationRecordAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    setCode = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    setErr = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    setMessage = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -2 means only bit 0 was cleared, that is, the content key was read, even as
        // null. Otherwise mask0 stays -1 and the constructor gives content its default of null.
        val result: CommunicationRecordResp = if (mask0 == -2) {
            CommunicationRecordResp(
                content = content
            )
        } else {
            // Missing fields take their defaults through the synthetic constructor.
            val localConstructor: Constructor<CommunicationRecordResp> = this.constructorRef
                ?: CommunicationRecordResp::class.java.getDeclaredConstructor(
                    CommunicationRecord::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(content, mask0, null)
        }
        // Only properties whose keys appeared are assigned, so an absent key keeps the value the
        // object already holds. An explicit JSON null overwrites the property with null, and a
        // repeated key keeps its last value.
        return result.apply {
            if (setCode) {
                this.code = code
            }
            if (setErr) {
                this.err = err
            }
            if (setMessage) {
                this.message = message
            }
        }
    }

    /**
     * A null value throws rather than being written as null; wrap the adapter with nullSafe() to
     * handle nullable values.
     */
    override fun toJson(writer: JsonWriter, value: CommunicationRecordResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("content")
        nullableCommunicationRecordAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
