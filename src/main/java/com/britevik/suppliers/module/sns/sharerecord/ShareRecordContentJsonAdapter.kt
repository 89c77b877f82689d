/*
 * Reads and writes ShareRecordContent JSON through Moshi. Each of the keys type, title and value
 * is matched by its position in options, decoded by a nullable enum or String adapter, and marked
 * off in a bitmask. After the object closes, the mask decides whether the primary constructor can
 * take all three values or whether the reflective constructor that fills in defaults must be used.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ShareRecordContentJsonAdapter(moshi: Moshi) : JsonAdapter<ShareRecordContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "value")

    private val nullableShareRecordContentTypeAdapter: JsonAdapter<ShareRecordContentType?> =
            moshi.adapter(ShareRecordContentType::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * Looked up lazily and cached across calls.
     */
    @Volatile
    private var constructorRef: Constructor<ShareRecordContent>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ShareRecordContent").append(')') }

    override fun fromJson(reader: JsonReader): ShareRecordContent {
        var type: ShareRecordContentType? = null
        var title: String? = null
        var value: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            var index = 0
            // Returns the key's index in options, or -1 for any other key; a repeated key
            // overwrites the earlier value.
            index = reader.selectName(options)
            when (index) {
                0 -> {
                    type = nullableShareRecordContentTypeAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }}
        reader.endObject()
        // ~0b111 means bits 0 to 2 were all cleared. If only "type" and "value" arrive, the mask
        // is ~5, so bit 1 stays set and title gets its default.
        if (mask == 0b0111.inv()) {
            return ShareRecordContent(
                    type = type,
                    title = title,
                    value = value
            )
        } else {
            val localConstructor = constructorRef
                    ?: ShareRecordContent::class.java.getDeclaredConstructor(ShareRecordContentType::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also{ constructorRef = it }
            // The arguments follow the constructor's parameter order, then the mask, then null for
            // the marker parameter.
            return localConstructor.newInstance(type, title, value, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareRecordContent?) {
        // A null value throws here; callers that want null output must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableShareRecordContentTypeAdapter.toJson(writer, value_.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
