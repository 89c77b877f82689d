/*
 * Reads and writes SNSBindConfig as a JSON object with the keys linkInAuthUrl, facebookEnable and
 * linkedInEnable. fromJson rejects explicit nulls and records in a bitmask which properties
 * arrived. When all three arrived it calls the primary constructor. Otherwise it reflectively
 * calls the default-argument constructor, so absent properties get their Kotlin defaults. That
 * constructor is looked up on first need and then cached.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SNSBindConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SNSBindConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("linkInAuthUrl",
        "facebookEnable", "linkedInEnable")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "linkInAuthUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "facebookEnable")

    /**
     * The cache is written without a lock. Two threads racing here only look up the same
     * constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<SNSBindConfig>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SNSBindConfig").append(')')
    }


    override fun fromJson(reader: JsonReader): SNSBindConfig {
        var linkInAuthUrl: String? = null
        var facebookEnable: Boolean = false
        var linkedInEnable: Boolean = false
        // one bit per property; a cleared bit marks a property read from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null throws instead of reaching a non-null property. The bit is
                    // cleared only after a non-null read.
                    linkInAuthUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkInAuthUrl", "linkInAuthUrl", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    facebookEnable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("facebookEnable", "facebookEnable", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    linkedInEnable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkedInEnable", "linkedInEnable", reader)
                    mask = mask and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask starts at -1 (all bits set), and each property read clears bits 1, 2 and 4,
        // leaving ...11111000, which is -8. For example, JSON holding only linkInAuthUrl leaves
        // the mask at -2, so the reflective path runs.
        if (mask == -8) {
            // linkInAuthUrl is non-null here, since -8 means bit 1 was cleared after a non-null
            // read.
            return SNSBindConfig(linkInAuthUrl as String, facebookEnable, linkedInEnable)
        }
        // missing properties take the constructor's default values
        val localConstructor = this.constructorRef ?: SNSBindConfig::class.java.getDeclaredConstructor(
            String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Each set bit in the mask tells the constructor to use that parameter's default value.
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(linkInAuthUrl, facebookEnable, linkedInEnable, mask, null)

    }

    override fun toJson(writer: JsonWriter, value: SNSBindConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("linkInAuthUrl")
        // The values are non-null properties, so the non-null adapters serve for writing.
        this.stringAdapter.toJson(writer, value.linkInAuthUrl)
        writer.name("facebookEnable")
        this.booleanAdapter.toJson(writer, value.facebookEnable)
        writer.name("linkedInEnable")
        this.booleanAdapter.toJson(writer, value.linkedInEnable)
        writer.endObject()

    }
}
