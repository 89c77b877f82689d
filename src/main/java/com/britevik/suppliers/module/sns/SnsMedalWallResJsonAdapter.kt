/*
 * Converts SnsMedalWallRes objects to and from JSON objects with the keys content, code, err and
 * message through Moshi. fromJson accepts the keys in any order and records in a bit mask whether
 * content, the only constructor argument, was supplied. If it was not, the object is built through
 * the Kotlin default-argument constructor, which is looked up by reflection once and then cached.
 * code, err and message are applied afterwards through setters, each only when its key appeared.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsMedalWallResJsonAdapter(moshi: Moshi) : JsonAdapter<SnsMedalWallRes>() {
    /**
     * selectName returns a key's index in this list, so the branches 0 to 3 in fromJson depend on
     * this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("content", "code", "err", "message")

    private val nullableSnsMedalWallAdapter: JsonAdapter<SnsMedalWall?> =
            moshi.adapter(SnsMedalWall::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<SnsMedalWallRes>? = null

    override fun toString(): String {
        // 37 = 21 characters of "GeneratedJsonAdapter(" + 15 of "SnsMedalWallRes" + 1 for ")".
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("SnsMedalWallRes")
                .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): SnsMedalWallRes {
        reader.beginObject()
        var content: SnsMedalWall? = null

        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Starts with all bits set; reading content, even as JSON null, clears bit 0 and gives -2.
        var mask = -1
        var codeSet = 0
        var errSet = 0
        var messageSet = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableSnsMedalWallAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = 1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = 1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = 1
                }
                -1 -> {
                    // selectName gives -1 for keys not in the list; both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = if (mask == -2) {
            SnsMedalWallRes(content)
        } else {
            // A field was missing: go through the synthetic constructor that applies the defaults
            val localConstructor: Constructor<SnsMedalWallRes>? = constructorRef
            if (localConstructor == null) {
                val type: Class<SnsMedalWallRes> = SnsMedalWallRes::class.java
                constructorRef = type.getDeclaredConstructor(SnsMedalWall::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef!!
            } else {
                localConstructor
            }.newInstance(content, mask, null)
        }
        // An absent key leaves whatever the constructed object already holds, but an explicit JSON
        // null overwrites it with null.
        if (codeSet != 0) {
            result.code = code
        }
        if (errSet != 0) {
            result.err = err
        }
        if (messageSet != 0) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SnsMedalWallRes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableSnsMedalWallAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
