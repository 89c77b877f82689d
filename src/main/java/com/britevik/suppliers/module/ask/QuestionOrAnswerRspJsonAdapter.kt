/*
 * Converts QuestionOrAnswerRsp to and from a JSON object with keys content, code, err and message,
 * through Moshi. Reading gathers each known key into a local, builds the object from content
 * alone, then assigns the three nullable properties only for keys that appeared. Writing always
 * emits all four keys in a fixed order, nulls included. One reflected constructor is cached per
 * adapter instance and shared across calls.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [QuestionOrAnswerRsp].
 */
class QuestionOrAnswerRspJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionOrAnswerRsp>() {

    /**
     * The position of each name is the case number selectName returns in fromJson, so reordering
     * this list remaps the keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")

    /**
     * A JSON null is accepted here and kept as null, unlike stringAdapter, which makes a null
     * "content" throw.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    // Cached synthetic constructor used when "content" is absent and its default value applies.
    @Volatile
    private var constructorRef: Constructor<QuestionOrAnswerRsp>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("QuestionOrAnswerRsp")
        append(')')
    }

    override fun fromJson(reader: JsonReader): QuestionOrAnswerRsp {
        var content: String? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        reader.beginObject()
        var code_set = false
        var err_set = false
        var message_set = false
        // Bit 0 is cleared once "content" has been read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("content", "content", reader)
                    // -1 and 0xfffffffe give -2, which records that "content" was present.
                    mask0 = mask0 and 0xfffffffe.toInt()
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
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: QuestionOrAnswerRsp
        // -2 means content was read and the plain constructor fits. Otherwise the mask stays -1,
        // and the synthetic constructor receives null content with bit 0 set, so it applies the
        // default.
        if (mask0 == -2) {
            result = QuestionOrAnswerRsp(
                content = content as String
            )
        } else {
            // The first lookup is stored in the volatile field. Concurrent first calls may each
            // look it up, and they store equal results.
            val localConstructor: Constructor<QuestionOrAnswerRsp> = this.constructorRef
                ?: QuestionOrAnswerRsp::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            result = localConstructor.newInstance(content, mask0, null)
        }
        // The flags separate an absent key from an explicit null. An explicit null overwrites the
        // property, while an absent key keeps the constructor's value.
        if (code_set) {
            result.code = code
        }
        if (err_set) {
            result.err = err
        }
        if (message_set) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: QuestionOrAnswerRsp?) {
        if (value_ == null) {
            // A null top-level value throws instead of writing JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
