/*
 * Maps ArchiveRsp to and from JSON. content is decoded into a constructor argument and tracked by
 * one mask bit. code, err and message are read as nullable strings and assigned through setters
 * only when their key appeared. Unknown keys are skipped, and toJson always emits the four keys in
 * table order.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArchiveRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArchiveRsp>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "content", "code", "err", "message")

    /**
     * Nested content is decoded by whichever adapter Moshi resolves for ArchiveContent.
     */
    private val nullableArchiveContentAdapter: JsonAdapter<ArchiveContent?>
            = moshi.adapter(ArchiveContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Looked up only when a body omits content, then reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<ArchiveRsp>? = null

    /**
     * 32 characters: the 21-character prefix, 10 for ArchiveRsp and the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ArchiveRsp").append(')') }


    override fun fromJson(reader: JsonReader): ArchiveRsp {
        var content: ArchiveContent? = null
        var code: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        // Bit 0 still set means "content" was absent from the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Bit 0 is cleared even for a null value, which marks content as supplied.
                    content = nullableArchiveContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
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
                else -> {
                    // After selectName returns -1 the name is still unconsumed, so skipName must
                    // run before skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: ArchiveRsp
        // This equals 0xfffffffe only when bit 0 was cleared; an untouched -1 takes the reflective
        // branch.
        if (mask0 == 0xfffffffe.toInt()) {
            result = ArchiveRsp(
                content = content
            )
        } else {
            val localConstructor: Constructor<ArchiveRsp> = this.constructorRef
                ?: ArchiveRsp::class.java.getDeclaredConstructor(
                    ArchiveContent::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            result = localConstructor.newInstance(content, mask0, null)
        }
        // Example: {"code":null} sets codeSet, so code becomes null, while err and message keep
        // their inherited values.
        if (codeSet) result.code = code
        if (errSet) result.err = err
        if (messageSet) result.message = message
        return result
    }

    override fun toJson(writer: JsonWriter, value: ArchiveRsp?) {
        // A null value is rejected before anything is written, so the writer is left unchanged.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableArchiveContentAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
