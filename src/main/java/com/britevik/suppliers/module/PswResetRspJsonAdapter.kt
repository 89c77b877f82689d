/*
 * Reads and writes PswResetRsp JSON with Moshi, handling the content key plus code, err and
 * message. Only content is a constructor parameter; the other three are assigned on the result
 * after construction. fromJson keeps one mask for content and a separate flag for each of the
 * other keys, so only keys that appeared overwrite the values the new object already holds. When
 * content is absent, it builds the object through the cached reflective default-arguments
 * constructor.
 */
package com.britevik.suppliers.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PswResetRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PswResetRsp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullablePswResetContentAdapter: JsonAdapter<PswResetContent?> =
        moshi.adapter(PswResetContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<PswResetRsp>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PswResetRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): PswResetRsp {
        var content: PswResetContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // mask0 starts with bit 0 set, meaning content should use its default. mask1 to mask3
        // start at 0 and become -1 once their key is read.
        var mask0 = -1
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    content = nullablePswResetContentAdapter.fromJson(reader)
                    mask0 = 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask1 = -1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    mask2 = -1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask3 = -1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the content key decides which constructor path is taken.
        val result: PswResetRsp = if (mask0 == 0xfffffffe.toInt()) {
            PswResetRsp(
                content = content
            )
        } else {
            // This is the same cache-and-reflect step as in PswResetContentJsonAdapter, with the
            // content type, the int mask and the marker as parameter types.
            var localConstructorRef = constructorRef
            val constructorParameters = arrayOf<Class<*>>(PswResetContent::class.java,
                Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER!!)
            if (localConstructorRef == null) {
                localConstructorRef = PswResetRsp::class.java.getDeclaredConstructor(*constructorParameters)
                        .also {
                        constructorRef = it
                        }
            }
            // With bit 0 still set, the constructor ignores the null passed in and applies the
            // declared default for content.
            localConstructorRef.newInstance(content, mask0, null)
        }
        // A key present with a JSON null still overwrites the field with null, because the flag
        // records presence, not a non-null value.
        if (mask1 != 0) {
            result.code = code
        }
        if (mask2 != 0) {
            result.err = err
        }
        if (mask3 != 0) {
            result.message = message
        }
        return result
    }

    /**
     * Unlike fromJson, which treats every key as optional, this always emits all four names and
     * passes any nulls to the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value: PswResetRsp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullablePswResetContentAdapter.toJson(writer, value.content)

        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)

        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)

        writer.endObject()
    }
}
