/*
 * Converts TranslateLan to and from a JSON object with code and name keys. fromJson records in a
 * bit mask which keys appeared and uses it to choose the primary constructor or a cached
 * default-argument constructor. Missing keys therefore fall back to the empty-string defaults,
 * while an explicit JSON null stays null.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TranslateLanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TranslateLan>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<TranslateLan>? = null

    override fun toString(): String = buildString(34) {        append("GeneratedJsonAdapter(").append("TranslateLan").append(')')
      }

    override fun fromJson(reader: JsonReader): TranslateLan {
        var code: String? = null
        var name: String? = null
        // Bit 0 tracks code and bit 1 tracks name, and clearing both gives -4.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
          -1 -> {            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            code = nullableStringAdapter.fromJson(reader)
            mask = mask and (1.inv())
          }
          1 -> {
            name = nullableStringAdapter.fromJson(reader)
            mask = mask and (2.inv())
          }
        }
        }
        reader.endObject()
        // -4 means both keys were read; with only name present the mask is -3, so bit 0 stays set
        // and code gets its default of an empty string.
        return if (mask == -4) {
            TranslateLan(
                code,
                name
              )
        } else {
            // Looked up on first use and cached in constructorRef; the trailing null fills the
            // marker parameter.
            val localConstructor: Constructor<TranslateLan> = constructorRef ?: TranslateLan::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(code, name, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TranslateLan?) {
        // A null value throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
      }
}
