/*
 * Reads and writes City as a JSON object with keys cityName and cityKey, using one shared String
 * adapter for both values. fromJson records seen keys in a bit mask: with both present it calls
 * City's constructor directly, otherwise the synthetic default-argument constructor fills in the
 * missing ones.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CityJsonAdapter(moshi: Moshi) : JsonAdapter<City>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cityName",
      "cityKey")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cityName")

  @Volatile
  private var constructorRef: Constructor<City>? = null

  override fun fromJson(reader: JsonReader): City {
    var cityName: String? = null
    var cityKey: String? = null
    // Bit 0 stands for cityName and bit 1 for cityKey; a set bit means the key was not read, so
    // its default applies.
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
          // An explicit JSON null is rejected rather than replaced by the default.
          cityName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityName",
              "cityName", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cityKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityKey",
              "cityKey", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // This checks that both bits are cleared. Example: with only cityKey present the mask stays
    // 0xfffffffd, so the else branch passes it and cityName becomes an empty string.
    return if (mask0 == 0xfffffffc.toInt()) {
      City(cityName as String, cityKey as String)
    } else {
      // Looked up once and cached; concurrent first calls may each look it up, which yields the
      // same constructor.
      val localConstructor: Constructor<City> = this.constructorRef ?:
          City::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(cityName, cityKey, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: City?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cityName")
    stringAdapter.toJson(writer, value.cityName)
    writer.name("cityKey")
    stringAdapter.toJson(writer, value.cityKey)
    writer.endObject()
  }

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("City").append(')') }
}
