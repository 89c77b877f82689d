/*
 * Converts NotReply24H to and from a JSON object with four integer fields, any of which may be
 * null. fromJson tracks in a bitmask which names appeared. When all four did, it builds through
 * the plain constructor; otherwise it uses Kotlin's default-arguments constructor, looked up once
 * and kept in constructorRef. toJson writes the four fields in a fixed order.
 */
package com.britevik.suppliers.module.replyrate

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotReply24HJsonAdapter(moshi: Moshi) : JsonAdapter<NotReply24H>() {

    private val options: JsonReader.Options = JsonReader.Options.of("over24", "within24",
        "over24Company", "within24Company")

    /**
     * Int::class.javaObjectType asks for java.lang.Integer, so JSON null is accepted and yields a
     * Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "over24")

    @Volatile
    private var constructorRef: Constructor<NotReply24H>? = null

    override fun toString(): String = StringBuilder(33)
            .append("GeneratedJsonAdapter(").append("NotReply24H").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): NotReply24H {
        reader.beginObject()
        var over24: Int? = null
        var within24: Int? = null
        var over24Company: Int? = null
        var within24Company: Int? = null
        // Each bit still set marks a property that was absent and takes its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null still clears the bit, so it replaces the default 0 with
                    // null rather than falling back to it.
                    over24 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    within24 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    over24Company = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    within24Company = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with bits 0 to 3 cleared. For example, {"over24": null} gives -2, so the
        // reflective path runs with over24 set to null and the other three taking their default 0.
        if (mask0 == -16) {
            return NotReply24H(over24, within24, over24Company, within24Company)
        }
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter types must match the constructor exactly: four Integer objects, then
            // the primitive int mask and the marker, which is passed as null.
            localConstructor = NotReply24H::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(over24, within24, over24Company, within24Company, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: NotReply24H?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("over24")
        // A null property is written as JSON null; whether its name is kept depends on the
        // writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.over24)
        writer.name("within24")
        nullableIntAdapter.toJson(writer, value_.within24)
        writer.name("over24Company")
        nullableIntAdapter.toJson(writer, value_.over24Company)
        writer.name("within24Company")
        nullableIntAdapter.toJson(writer, value_.within24Company)
        writer.endObject()
    }
}
