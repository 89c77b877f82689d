/*
 * Turns a Province into a JSON object and back, using the fields propKey and propValue. fromJson
 * keeps track in a bitmask of which fields it has seen. If both fields are present, it calls the
 * normal constructor. If either is missing, it calls the Kotlin default-arguments constructor
 * through reflection, and stores that constructor in constructorRef. toJson always writes both
 * fields in the same order.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON ADAPTER FOR Province.
 */
class ProvinceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Province>() {
  /**
   * selectName returns index 0 or 1 for these names in fromJson, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("propKey", "propValue")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "propKey")

  /**
   * The lookup happens only the first time a field is missing, and Volatile lets other threads see
   * the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<Province>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Province").append(')') }

  override fun fromJson(reader: JsonReader): Province {
    var propKey: String? = null
    var propValue: String? = null
    reader.beginObject()
    // A set bit means that parameter still takes its default, and reading the field clears its
    // bit. If a key appears twice, the later value replaces the earlier one.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a non-null field throws instead of falling back to the default.
          propKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("propKey", "propKey",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          propValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("propValue",
              "propValue", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, with both fields read the mask is -1 and ~1 and ~2, which is 0xfffffffc, so the
    // direct constructor is used. With only propKey read, the mask is 0xfffffffe, so bit 1 stays
    // set and propValue defaults to empty.
    if (mask0 == 0xfffffffc.toInt()) {
      return Province(
          propKey = propKey!!,
          propValue = propValue!!
      )
    } else {
      val localConstructor: Constructor<Province> = this.constructorRef ?:
          Province::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      return localConstructor.newInstance(
          propKey,
          propValue,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Province?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("propKey")
    stringAdapter.toJson(writer, value_.propKey)
    writer.name("propValue")
    stringAdapter.toJson(writer, value_.propValue)
    writer.endObject()
  }
}
