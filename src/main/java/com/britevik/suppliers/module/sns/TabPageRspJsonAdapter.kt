/*
 * Converts TabPageRsp to and from a JSON object with the keys content, code, err and message.
 * fromJson reads the keys in any order and records in mask0 whether content was present. It then
 * builds the object through either the plain constructor or a reflected defaults constructor,
 * which it caches. code, err and message are assigned after construction, and only when their key
 * was read. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("TooManyFunctions", "ClassName", "REDUNDANT_PROJECTION")
class TabPageRspJsonAdapter(moshi: Moshi) : JsonAdapter<TabPageRsp>() {
    /**
     * Names are listed in the order whose indices selectName returns, 0 to 3, which the when
     * branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    @Suppress("VariableNaming")
    private var constructorRef: Constructor<TabPageRsp>? = null

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("TabPageRsp").append(')')
        }
    }

    /**
     * An empty object yields a TabPageRsp built with every default; an explicit JSON null for
     * content throws instead.
     */
    override fun fromJson(reader: JsonReader): TabPageRsp {
        // A cleared bit in mask0 marks a constructor parameter read from JSON; set bits take the default value.
        var mask0 = -1
        var content: Boolean = false
        var code: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // response do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("content", "content", reader)
                    // Clearing bit 0 gives -1 and -2 = -2, which is the value the check below
                    // treats as "content supplied".
                    mask0 = mask0 and -2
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
            }
        }
        reader.endObject()
        val result: TabPageRsp
        // -2 means content came from JSON, so the ordinary constructor can be called with it
        // directly.
        if (mask0 == -2) {
            result = TabPageRsp(content)
        } else {
            // If content is absent, mask0 stays -1, and the synthetic constructor taking the mask
            // and a marker applies TabPageRsp's own default for content.
            val constructorRef = this.constructorRef ?: TabPageRsp::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            result = constructorRef.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // The Set flags separate an absent key from an explicit null, so a missing key leaves the
        // constructor's value untouched.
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

    override fun toJson(writer: JsonWriter, value: TabPageRsp?) {
        // Null is rejected here; callers that need null support wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        booleanAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
