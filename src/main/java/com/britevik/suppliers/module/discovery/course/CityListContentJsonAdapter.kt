/*
 * Converts CityListContent to and from JSON objects with keys cityList and attentionCities,
 * delegating each list to a Moshi adapter for a parameterized List type. fromJson tracks seen keys
 * in a bit mask: if both keys appear it calls the primary constructor, otherwise the cached
 * synthetic default-argument constructor fills in defaults for the absent ones.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CityListContentJsonAdapter(moshi: Moshi) : JsonAdapter<CityListContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cityList", "attentionCities")
  private val nullableListOfCityAdapter: JsonAdapter<List<City>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, City::class.java), emptySet(),
      "cityList")
  private val nullableListOfAttentionCityAdapter: JsonAdapter<List<AttentionCity>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttentionCity::class.java), emptySet(),
      "attentionCities")

  @Volatile
  private var constructorRef: Constructor<CityListContent>? = null

  override fun fromJson(reader: JsonReader): CityListContent {
    var cityList: List<City>? = null
    var attentionCities: List<AttentionCity>? = null
    // Bit 0 marks cityList as unread and bit 1 attentionCities; reading a key clears its bit even
    // when the value is null.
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
          // A JSON null is kept as null, unlike a missing key, which yields the empty ArrayList
          // default.
          cityList = nullableListOfCityAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          attentionCities = nullableListOfAttentionCityAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // -4 means both bits are cleared. Example: an object with only attentionCities leaves mask0 at
    // 0xfffffffe, so cityList takes its default.
    return if (mask0 == -4) {
      CityListContent(cityList, attentionCities)
    } else {
      val localConstructor: Constructor<CityListContent> = this.constructorRef ?:
          CityListContent::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(cityList, attentionCities, mask0, null)
    }
  }

  /**
   * A null value throws here; nullable callers need the adapter wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: CityListContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cityList")
    nullableListOfCityAdapter.toJson(writer, value.cityList)
    writer.name("attentionCities")
    nullableListOfAttentionCityAdapter.toJson(writer, value.attentionCities)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CityListContent").append(')') }
}
