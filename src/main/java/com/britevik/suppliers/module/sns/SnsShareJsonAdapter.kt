/*
 * Converts SnsShare to and from a JSON object whose single key is successFlag, passing the value
 * through Moshi's nullable Boolean adapter. fromJson skips any other keys. If successFlag was
 * absent, it builds the object through the reflected Kotlin default-argument constructor so the
 * null default applies. toJson writes the key back out.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsShareJsonAdapter(moshi: Moshi) : JsonAdapter<SnsShare>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("successFlag")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "successFlag")

    @Volatile
    private var constructorRef: Constructor<SnsShare>? = null

    override fun toString(): String {
        // 30 = 21 characters of "GeneratedJsonAdapter(" + 8 of "SnsShare" + 1 for ")".
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("SnsShare")
                .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): SnsShare {
        reader.beginObject()
        var successFlag: Boolean? = null
        // Bit 0 stands for successFlag; any read of it, JSON null included, turns -1 into -2. For
        // {} the mask stays -1 and the default constructor runs with that mask.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    successFlag = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask == -2) {
            SnsShare(successFlag)
        } else {
            // A field was missing: go through the synthetic constructor that applies the defaults
            val localConstructor: Constructor<SnsShare>? = constructorRef
            if (localConstructor == null) {
                val type: Class<SnsShare> = SnsShare::class.java
                constructorRef = type.getDeclaredConstructor(Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef!!
            } else {
                localConstructor
            }.newInstance(successFlag, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SnsShare?) {
        // Null is rejected here; wrapping the adapter with nullSafe() makes it write JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("successFlag")
        nullableBooleanAdapter.toJson(writer, value_.successFlag)
        writer.endObject()
    }
}
