/*
 * Converts SupplierBroadCastRsp to and from a JSON object with the keys content, code, err and
 * message. fromJson reads the keys in any order and builds the object through a constructor that
 * takes only content. It then assigns code, err and message as properties, but only for keys that
 * appeared in the JSON. toJson writes all four keys in a fixed order. The only state kept between
 * calls is the child adapters, created once in the constructor, and a reflective constructor
 * cached on first use.
 */
package com.britevik.suppliers.module.broadCast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupplierBroadCastRspJsonAdapter(moshi: Moshi) : JsonAdapter<SupplierBroadCastRsp>() {
    /**
     * selectName returns the index of the matched key in this list, so the branch numbers in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
            "code",
            "err",
            "message")

    private val nullableListOfSupplierBroadCastContentAdapter:
            JsonAdapter<List<SupplierBroadCastContent?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    SupplierBroadCastContent::class.java), emptySet(), "content")

    /**
     * One adapter serves code, err and message alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * Filled on the first call that needs the default-argument constructor; concurrent first calls
     * may each look it up, and any of those lookups yields an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SupplierBroadCastRsp>? = null

    override fun toString(): kotlin.String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("SupplierBroadCastRsp").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SupplierBroadCastRsp {
        var content: List<SupplierBroadCastContent?>? = null
        var code: String? = null
        // The Set flags tell an absent key apart from an explicit JSON null, since both leave the
        // local value null.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        // Bit 0 is cleared once "content" has been read; otherwise the defaults constructor is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableListOfSupplierBroadCastContentAdapter.fromJson(reader)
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With {} mask0 stays -1, so the bit for content is still set and the defaults constructor
        // supplies content's own default value instead of the null passed in.
        val result: SupplierBroadCastRsp = if (mask0 == -2) {
            SupplierBroadCastRsp(
                    content = content as List<SupplierBroadCastContent>?
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: SupplierBroadCastRsp::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it })
                    .newInstance(
                            content,
                            mask0,
                            null
                    )
        }
        // Applied after construction, so a key missing from the JSON keeps whatever value the
        // constructor gave, while an explicit null overwrites it with null.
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

    override fun toJson(writer: JsonWriter, value_: SupplierBroadCastRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, null values included; whether a null pair reaches the output is
        // left to the writer's own settings.
        writer.beginObject()
        writer.name("content")
        nullableListOfSupplierBroadCastContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
