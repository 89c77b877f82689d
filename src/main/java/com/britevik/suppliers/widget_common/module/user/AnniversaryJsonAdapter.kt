/*
 * Converts Anniversary to and from JSON with Moshi, sharing one nullable String adapter between
 * url and shareUrl. fromJson records each key it finds by clearing a bit in a mask. When all three
 * keys appear it calls the ordinary constructor; otherwise it calls a cached reflective
 * constructor that fills in defaults for the missing ones.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnniversaryJsonAdapter(moshi: Moshi) : JsonAdapter<Anniversary>() {
    /**
     * Positions 0, 1 and 2 match the when branches and mask bits 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("showPop", "url", "shareUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "showPop")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "url")

    @Volatile
    private var constructorRef: Constructor<Anniversary>? = null

    override fun toString(): String {
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("Anniversary").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): Anniversary {
        var showPop: Boolean? = null
        var url: String? = null
        var shareUrl: String? = null
        // A set bit means the parameter was absent, so its default should be used.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys (-1) are skipped entirely, and a key seen twice keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    showPop = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    shareUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has bits 0 to 2 cleared, meaning every key was present, even if some values
        // were JSON null.
        if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set
            return Anniversary(
                showPop,
                url,
                shareUrl
            )
        }
        // Example: {"showPop":true} leaves the mask at 0xfffffffe, so bits 1 and 2 stay set and
        // url and shareUrl get their defaults of null. The boxed Boolean type matches the nullable
        // parameter.
        val constructor: Constructor<Anniversary> = this.constructorRef ?: Anniversary::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return constructor.newInstance(
            showPop,
            url,
            shareUrl,
            mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: Anniversary?) {
        // Null is rejected here; wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showPop")
        nullableBooleanAdapter.toJson(writer, value.showPop)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("shareUrl")
        nullableStringAdapter.toJson(writer, value.shareUrl)
        writer.endObject()
    }
}
