/*
 * Converts between JSON objects and CatelogListItem for Moshi. fromJson accepts code and name in
 * any order, rejects an explicit JSON null for either, and tracks which fields are present in a
 * bit mask. When a name is missing, it builds through a cached reflective constructor so the
 * absent property gets its empty-string default.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatelogListItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CatelogListItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<CatelogListItem>? = null

  override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("CatelogListItem").append(')') }

  override fun fromJson(reader: JsonReader): CatelogListItem {
    var code: String? = null
    var name: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws here rather than being stored, because both properties are
          // non-null. Only a missing name falls back to the default.
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and (0x00000002).inv()
        }
      }
    }
    reader.endObject()
    // Both bits cleared, 0xfffffffc, means both fields were read as non-null values, so the casts
    // below cannot fail. JSON with only code leaves 0xfffffffe and takes the reflective path,
    // which gives name "".
    return if (mask0 == 0xfffffffc.toInt()) {
      CatelogListItem(
        code = code as String,
        name = name as String
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          CatelogListItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          code,
          name,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CatelogListItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are always written, in the same order as the options.
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
