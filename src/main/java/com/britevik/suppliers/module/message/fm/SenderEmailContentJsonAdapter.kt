/*
 * Converts JSON objects with the keys usableEmailList and enable to and from SenderEmailContent.
 * fromJson reads the keys in any order, skips unknown ones and clears one mask bit per key found.
 * When both bits are cleared it calls the constructor directly; otherwise a cached reflective
 * defaults constructor applies the declared defaults for the missing keys. toJson always writes
 * both keys.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SenderEmailContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SenderEmailContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("usableEmailList", "enable")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "usableEmailList")

    /**
     * Non-nullable, because enable is a primitive boolean and cannot hold a JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enable")

    @Volatile
    private var constructorRef: Constructor<SenderEmailContent>? = null

    /**
     * Capacity 40 equals a 21-character prefix plus the 18-character class name plus the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SenderEmailContent").append(')')
    }

    override fun fromJson(reader: JsonReader): SenderEmailContent {
        var usableEmailList: List<String>? = null
        // Starts as false rather than null because the defaults constructor takes a primitive
        // boolean, which cannot receive null through reflection even when the mask says to ignore
        // it.
        var enable: Boolean? = false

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
                    usableEmailList = nullableListOfStringAdapter.fromJson(reader)
                    // Will be used as a bitfield to lazily construct the resulting
                    // SenderEmailContent instance at the end.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // A null result raises the error from Util.unexpectedNull instead of being
                    // stored.
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
                            "enable", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Bit 0 tracks usableEmailList and bit 1 tracks enable, so 0xfffffffc means both were
        // read. Example: {"usableEmailList":[]} leaves mask 0xfffffffe, so the defaults
        // constructor ignores the false passed in and uses the declared default for enable.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters were provided, call the primary constructor directly.
            return SenderEmailContent(
                    usableEmailList = usableEmailList,
                    enable = enable!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<SenderEmailContent> = this.constructorRef ?:
            SenderEmailContent::class.java.getDeclaredConstructor(List::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    usableEmailList,
                    enable,
                    mask, /* DefaultConstructorMarker */
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SenderEmailContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("usableEmailList")
        nullableListOfStringAdapter.toJson(writer, value_.usableEmailList)
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.endObject()
    }
}
