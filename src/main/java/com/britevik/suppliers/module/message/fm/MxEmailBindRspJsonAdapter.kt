/*
 * Converts JSON objects with the keys content, code, err and message to and from MxEmailBindRsp.
 * fromJson accepts the keys in any order and skips unknown ones. Only content is passed to a
 * constructor; code, err and message are assigned on the built instance, each only if its key
 * appeared. A mask records whether content was seen, and that picks between the one-argument
 * constructor and a cached reflective defaults constructor.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MxEmailBindRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MxEmailBindRsp>() {
    /**
     * selectName returns a key's index in this list, and the when branches in fromJson match on
     * that index, so reordering the names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Set on the first parse that lacks content and reused afterwards; volatile so a reference
     * stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<MxEmailBindRsp>? = null

    /**
     * Capacity 36 is the exact result length: a 21-character prefix, the 14-character class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MxEmailBindRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): MxEmailBindRsp {
        var content: Boolean? = null

        var code: String? = null

        var err: String? = null

        var message: String? = null

        // These flags separate an absent key from one holding JSON null, so an absent key keeps
        // the instance's initial value.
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
                    content = nullableBooleanAdapter.fromJson(reader)
                    // Will be used as a bitfield to lazily construct the resulting
                    // MxEmailBindRsp instance at the end.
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
        // Example: {"code":"0"} never clears bit 0, so mask stays -1 and the reflective path lets
        // MxEmailBindRsp supply its own default for content.
        val result = if (mask == 0xfffffffe.toInt()) {
            // All parameters were provided, call the primary constructor directly.
            MxEmailBindRsp(
                content = content
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<MxEmailBindRsp> = this.constructorRef ?:
            MxEmailBindRsp::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The mask marks which arguments to replace with defaults; the trailing null fills the
            // marker parameter.
            localConstructor.newInstance(
                    content,
                    mask, /* DefaultConstructorMarker */
                    null
            )
        }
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

    override fun toJson(writer: JsonWriter, value_: MxEmailBindRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableBooleanAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
