/*
 * Maps Industry to and from a JSON object with keys propKey and propValue, both going through one
 * non-null String adapter. A key that is present with a null value makes fromJson throw via
 * Util.unexpectedNull. A missing key is filled with the data class default through the
 * reflectively found synthetic constructor, which is cached in constructorRef. toJson always
 * writes both keys.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IndustryJsonAdapter(moshi: Moshi) : JsonAdapter<Industry>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("propKey", "propValue")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "propKey")

    @Volatile
    private var constructorRef: Constructor<Industry>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Industry)"

    override fun fromJson(reader: JsonReader): Industry {
        reader.beginObject()
        var propKey: String? = null
        var propValue: String? = null
        // All bits are set at first; each key read clears its bit, marking that parameter as
        // supplied.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    propKey = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("propKey", "propKey", reader)
                    // $mask = $mask and (1 shl 0).inv()
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    propValue = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("propValue", "propValue", reader)
                    // $mask = $mask and (1 shl 1).inv()
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped with their whole value, so extra fields do not fail
                    // parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This is -4 only when both keys were read, so both variables then hold non-null strings
        // and the !! casts cannot fail.
        if (mask0 == 0xffff_fffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return Industry(propKey!!, propValue!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = Industry::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Example: {"propKey":"a"} leaves mask0 at -2; bit 1 makes the constructor ignore the
            // null propValue passed here and use "" instead.
            return localConstructor.newInstance(propKey, propValue, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Industry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("propKey")
        stringAdapter.toJson(writer, value_.propKey)
        writer.name("propValue")
        stringAdapter.toJson(writer, value_.propValue)
        writer.endObject()
    }
}
