/*
 * Converts SnsSharePic to and from a JSON object with the keys prodId and combinedPicUrl, reading
 * both through one non-null String adapter. fromJson rejects JSON null for either key and ignores
 * unknown keys. A two-bit mask records which keys were seen. When either key is missing, fromJson
 * calls the cached Kotlin default-argument constructor, so the missing value becomes its
 * empty-string default.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsSharePicJsonAdapter(moshi: Moshi) : JsonAdapter<SnsSharePic>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("prodId", "combinedPicUrl")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "prodId")

    @Volatile
    private var constructorRef: Constructor<SnsSharePic>? = null

    override fun toString(): String {
        // 33 = 21 characters of "GeneratedJsonAdapter(" + 11 of "SnsSharePic" + 1 for ")".
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("SnsSharePic")
                .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): SnsSharePic {
        reader.beginObject()
        var prodId: String? = null
        var combinedPicUrl: String? = null
        // Bit 0 is prodId and bit 1 is combinedPicUrl: only prodId present gives -2, only
        // combinedPicUrl gives -3, and both together give -4.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws a JsonDataException naming the key and reader path
                    // instead of falling back to the empty default.
                    prodId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("prodId", "prodId", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    combinedPicUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("combinedPicUrl", "combinedPicUrl", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask == -4) {
            // The casts hold because -4 is reached only after both keys were read, and each read
            // refused null.
            SnsSharePic(prodId as String, combinedPicUrl as String)
        } else {
            // A field was missing: go through the synthetic constructor that applies the defaults
            val localConstructor: Constructor<SnsSharePic>? = constructorRef
            if (localConstructor == null) {
                val type: Class<SnsSharePic> = SnsSharePic::class.java
                constructorRef = type.getDeclaredConstructor(String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef!!
            } else {
                localConstructor
            }.newInstance(prodId, combinedPicUrl, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SnsSharePic?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prodId")
        stringAdapter.toJson(writer, value_.prodId)
        writer.name("combinedPicUrl")
        stringAdapter.toJson(writer, value_.combinedPicUrl)
        writer.endObject()
    }
}
