/*
 * Converts AskPic to and from a JSON object with the keys small and origin, both handled by one
 * non-null String adapter. fromJson throws, naming the key, when either value is an explicit JSON
 * null. It tracks present keys as cleared bits in a mask. When a key is absent, it builds the
 * object through a cached reflective constructor that applies the empty-string default.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("CanBeVal", "unused", "DEPRECATED_JAVA_ANNOTATION")
class AskPicJsonAdapter(moshi: Moshi) : JsonAdapter<AskPic>() {
    private val options: JsonReader.Options = JsonReader.Options.of("small", "origin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "small")

    @Volatile
    private var constructorRef: Constructor<AskPic>? = null

    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("AskPic").append(')')
    }

    override fun fromJson(reader: JsonReader): AskPic {
        var small: String? = null
        var origin: String? = null
        // Bit 0 tracks small and bit 1 tracks origin. A bit that is still set means the key was
        // absent and its default is wanted.
        var `_mask0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is an error here rather than a fallback to the default,
                    // because the field type is non-null.
                    small = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("small", "small", reader)
                    `_mask0` = `_mask0` and 0xfffffffe.toInt()
                }
                1 -> {
                    origin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin", "origin", reader)
                    `_mask0` = `_mask0` and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: AskPic
        // 0xfffffffc means both bits are cleared, so both values were read and are non-null. If
        // only small is present, the mask is 0xfffffffe and the reflective path supplies the
        // default for origin.
        if (`_mask0` == 0xfffffffc.toInt()) {
            result = AskPic(
                small = small as String,
                origin = origin as String
            )
        } else {
            @Suppress("RedundantExplicitType")
            var constructorRef: Constructor<AskPic>? = this.constructorRef
            if (constructorRef == null) {
                constructorRef = AskPic::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructorRef
            }
            // An absent field is passed as null. The synthetic constructor replaces it with the
            // default because its mask bit is still set.
            result = constructorRef.newInstance(
                small,
                origin,
                `_mask0`,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AskPic?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("small")
        stringAdapter.toJson(writer, value_.small)
        writer.name("origin")
        stringAdapter.toJson(writer, value_.origin)
        writer.endObject()
    }
}
