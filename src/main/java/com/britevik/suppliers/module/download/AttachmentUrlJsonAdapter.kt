/*
 * Converts JSON objects to and from AttachmentUrl with Moshi. fromJson reads only the url key,
 * skips any other names and their values, and records in a one-bit mask whether url appeared. That
 * mask chooses between the primary constructor and the reflective default-arguments constructor,
 * which is cached in constructorRef. toJson writes the url name and its value inside one object.
 */
package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AttachmentUrlJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<AttachmentUrl>? = null

    override fun toString(): String =
            buildString(35) {
                append("GeneratedJsonAdapter(").append("AttachmentUrl").append(')')
            }


    override fun fromJson(reader: JsonReader): AttachmentUrl {
        var url: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // Presence, not value, clears the bit: {"url":null} yields url null, while {}
                    // leaves the mask at -1.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With url missing, the reflective call passes mask -1, so AttachmentUrl's declared
        // default for url is used instead of the null local.
        if (mask0 == 0xfffffffe.toInt()) {
            return AttachmentUrl(
                    url = url
            )
        } else {
            val localConstructor: Constructor<AttachmentUrl> =
                    this.constructorRef ?:
                    AttachmentUrl::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            return localConstructor.newInstance(
                    url,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AttachmentUrl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
