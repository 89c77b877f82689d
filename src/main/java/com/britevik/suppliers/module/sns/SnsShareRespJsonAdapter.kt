/*
 * Converts SnsShareResp to and from JSON with Moshi. fromJson reads content, code, err and message
 * in any order and builds the object through a constructor. It then sets the three keys that are
 * not constructor parameters. toJson writes the same four keys back, and both directions share the
 * two child adapters created once here.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsShareRespJsonAdapter(moshi: Moshi) : JsonAdapter<SnsShareResp>() {
    @Volatile
    private var constructorRef: Constructor<SnsShareResp>? = null

    /**
     * selectName returns a matching key's index, so 0..3 select the when branches below and -1
     * marks an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
        "code",
        "err",
        "message")

    private val nullableSnsShareAdapter: JsonAdapter<SnsShare?> = moshi.adapter<SnsShare?>(SnsShare::class.java,
        emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "code")

    /**
     * Capacity 34 equals the built text's length: 21 for the prefix, 12 for the class name, 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SnsShareResp").append(')')
    }

    override fun fromJson(reader: JsonReader): SnsShareResp {
        var content: SnsShare? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // These flags tell an absent key from an explicit JSON null, so only keys present in the
        // input overwrite the object's values.
        var code_isSet = false
        var err_isSet = false
        var message_isSet = false
        reader.beginObject()
        // A set bit 0 means content was absent and must take its default; -1 starts with every bit
        // set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
// content
                    content = nullableSnsShareAdapter.fromJson(reader)
                    // Clearing bit 0 records that content was present, even if its value was null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    code_isSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    err_isSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_isSet = true
                }
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Content is the only constructor parameter, so a present content key leaves exactly
        // 0xfffffffe and the plain constructor suffices.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            SnsShareResp(
                content
            )
        } else {
            // Otherwise the default-arguments constructor takes the mask; for example {"code":"0"}
            // leaves mask0 at -1, so content gets its default null.
            val localConstructor: Constructor<SnsShareResp> = this.constructorRef ?: SnsShareResp::class.java.getDeclaredConstructor(SnsShare::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // Applied after construction because these properties are not constructor parameters.
        if (code_isSet) {
            result.code = code
        }
        if (err_isSet) {
            result.err = err
        }
        if (message_isSet) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SnsShareResp?) {
        // A null value is rejected here; callers must wrap the adapter with nullSafe() to write
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableSnsShareAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
