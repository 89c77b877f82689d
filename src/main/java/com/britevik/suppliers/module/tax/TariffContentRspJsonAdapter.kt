/*
 * Converts TariffContentRsp to and from a JSON object with the keys content, code, err and
 * message, passing each value to an adapter from the supplied Moshi. fromJson accepts the keys in
 * any order. It builds the object from content alone, then assigns code, err and message, which
 * the constructor does not take. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class TariffContentRspJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TariffContentRsp>() {
    /**
     * selectName returns the index of a key in this list, so the when branches in fromJson must
     * keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableTariffContentAdapter: JsonAdapter<TariffContent?> = moshi.adapter(TariffContent::class.java,
            emptySet(), "content")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")


    /**
     * Caches the defaults constructor after its first lookup; concurrent first calls may each look
     * it up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<TariffContentRsp>? = null

    /**
     * Capacity 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TariffContentRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): TariffContentRsp {
        var content: TariffContent? = null
        reader.beginObject()
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // The flags record whether a key was present, so an absent key leaves the value the object
        // already had, while an explicit JSON null still overwrites it.
        var flag_code: Boolean = false
        var flag_err: Boolean = false
        var flag_message: Boolean = false
        // Each set bit marks a constructor parameter that still needs its default; only bit 0, for
        // content, is used here.
        var mask0 = -1
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // content
                    content = nullableTariffContentAdapter.fromJson(reader)

                    // Clear the bit indicating that `content` has a value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    flag_code = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    flag_err = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    flag_message = true
                }
            }
        }
        reader.endObject()
        // If content was present, even as null, mask0 is 0xfffffffe and the plain constructor
        // runs; if it was absent, mask0 stays -1 and the reflective call gives content its
        // default.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults have values, invoke the constructor.
            TariffContentRsp(content = content)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = this.constructorRef ?:
            TariffContentRsp::class.java.getDeclaredConstructor(TariffContent::class.java, Integer.TYPE,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(content, mask0, /* DefaultConstructorMarker */ null)
        }
        result.apply {
            if (flag_code) {
                result.code = code
            }
            if (flag_err) {
                result.err = err
            }
            if (flag_message) {
                result.message = message
            }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TariffContentRsp?) {
        if (value_ == null) {
            // Rejects null instead of writing JSON null; callers who need null output wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableTariffContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
