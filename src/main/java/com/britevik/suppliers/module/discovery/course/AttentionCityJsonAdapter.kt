/*
 * Converts AttentionCity to and from a JSON object with keys cityName, cityKey and
 * applyConferenceAccounts, and hands the account list to a Moshi adapter for List of
 * SimpleAccount. Reading skips unknown keys and rejects JSON null for either string. It records
 * which keys appeared in a bit mask, so missing ones keep their constructor defaults. Writing
 * emits all three keys in a fixed order.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttentionCityJsonAdapter(moshi: Moshi) : JsonAdapter<AttentionCity>() {
  /**
   * Indexes from selectName follow this order: 0 cityName, 1 cityKey, 2 applyConferenceAccounts.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cityName", "cityKey",
      "applyConferenceAccounts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cityName")

  /**
   * Built with Types.newParameterizedType so Moshi knows the element type SimpleAccount at
   * runtime.
   */
  private val nullableListOfSimpleAccountAdapter: JsonAdapter<List<SimpleAccount>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SimpleAccount::class.java),
      emptySet(), "applyConferenceAccounts")

  @Volatile
  private var constructorRef: Constructor<AttentionCity>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AttentionCity").append(')') }

  override fun fromJson(reader: JsonReader): AttentionCity {
    var cityName_: String? = null
    var cityKey_: String? = null
    var applyConferenceAccounts_: List<SimpleAccount>? = null
    reader.beginObject()
    // Bits 0, 1 and 2 stand for the three parameters; a key that appears clears its bit, and this
    // holds for an explicit null list too.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // cityName
          cityName_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityName",
              "cityName", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // cityKey
          cityKey_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityKey",
              "cityKey", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // applyConferenceAccounts
          applyConferenceAccounts_ = nullableListOfSimpleAccountAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: AttentionCity
    // Seeing all three keys gives 0xfffffff8 (-8) and the direct constructor. If only cityName
    // appears the mask is -2, so cityKey and the list are passed as null with bits 1 and 2 set,
    // and the constructor substitutes their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      result = AttentionCity(cityName_ as String, cityKey_ as String, applyConferenceAccounts_)
    } else {
      var localConstructor: Constructor<AttentionCity>? = constructorRef
      if (localConstructor == null) {
        // The parameter list ends with the int mask and the marker type that the default-argument
        // constructor takes; the result is cached in constructorRef.
        localConstructor = AttentionCity::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      result = localConstructor.newInstance(cityName_, cityKey_, applyConferenceAccounts_, mask0,
          null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: AttentionCity?) {
    // Null values must go through a nullSafe wrapper; this adapter rejects them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cityName")
    stringAdapter.toJson(writer, value_.cityName)
    writer.name("cityKey")
    stringAdapter.toJson(writer, value_.cityKey)
    writer.name("applyConferenceAccounts")
    // Whether a null list appears in the output depends on the writer's serializeNulls setting.
    nullableListOfSimpleAccountAdapter.toJson(writer, value_.applyConferenceAccounts)
    writer.endObject()
  }
}
