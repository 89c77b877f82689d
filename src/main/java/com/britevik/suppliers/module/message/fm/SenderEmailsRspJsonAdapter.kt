/*
 * Reads and writes SenderEmailsRsp as a JSON object with content, code, err and message. The
 * nested content object goes to the adapter Moshi resolves for SenderEmailContent, while code, err
 * and message share one String adapter. Only content passes through the constructor; the other
 * three are assigned on the built instance, and only for keys the input contained. A one-bit mask
 * chooses between a direct constructor call and a cached reflective defaults constructor.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SenderEmailsRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SenderEmailsRsp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    /**
     * Parsing of the nested object is handed to whatever adapter Moshi resolves for
     * SenderEmailContent.
     */
    private val nullableSenderEmailContentAdapter: JsonAdapter<SenderEmailContent?> =
            moshi.adapter(SenderEmailContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Cached after the first reflective lookup; volatile so the stored reference is seen by other
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<SenderEmailsRsp>? = null

    /**
     * 37 is the exact result length: a 21-character prefix, the 15-character class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SenderEmailsRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): SenderEmailsRsp {
        var content: SenderEmailContent? = null

        var code: String? = null

        var err: String? = null

        var message: String? = null

        // Each flag becomes 1 when its key appears, even with a JSON null, so a present null
        // overwrites the property while an absent key leaves it untouched.
        var codeSet = 0
        var errSet = 0
        var messageSet = 0

        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableSenderEmailContentAdapter.fromJson(reader)
                    // Will be used as a bitfield to lazily construct the resulting
                    // SenderEmailsRsp instance at the end.
                    mask = 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = 1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = 1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = 1
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffffe only if content was read. Example: {"err":"x"} keeps mask at
        // -1, so the reflective constructor runs and content takes its declared default of null.
        val result = if (mask == 0xfffffffe.toInt()) {
            // All parameters were provided, call the primary constructor directly.
            SenderEmailsRsp(
                content = content
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<SenderEmailsRsp> = this.constructorRef ?:
            SenderEmailsRsp::class.java.getDeclaredConstructor(SenderEmailContent::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    content,
                    mask, /* DefaultConstructorMarker */
                    null
            )
        }
        // These assignments run after construction because code, err and message are not
        // constructor parameters of SenderEmailsRsp.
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

    override fun toJson(writer: JsonWriter, value_: SenderEmailsRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written in a fixed order; whether null-valued ones appear depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("content")
        nullableSenderEmailContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
