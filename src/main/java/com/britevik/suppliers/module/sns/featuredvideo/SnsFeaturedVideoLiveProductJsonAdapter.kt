/*
 * Converts JSON objects with the keys prodId, prodImageUrl and prodName to and from
 * SnsFeaturedVideoLiveProduct, reading every value through one shared nullable String adapter.
 * While reading, fromJson clears one mask bit per key it meets. When every key was seen, it calls
 * the Kotlin constructor directly. Otherwise it reflectively calls the constructor that takes the
 * mask and a marker, so absent keys get the class's default values. That reflected constructor is
 * looked up once and cached in constructorRef, and toJson writes all three keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsFeaturedVideoLiveProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SnsFeaturedVideoLiveProduct>() {
  private val options: JsonReader.Options = JsonReader.Options.of("prodId", "prodImageUrl",
      "prodName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "prodId")

  /**
   * Capacity 49 is the exact length of the result: 21 for the prefix with its opening parenthesis,
   * 27 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("SnsFeaturedVideoLiveProduct").append(')')
  }

  @Volatile
  private var constructorRef: Constructor<SnsFeaturedVideoLiveProduct>? = null

  override fun fromJson(reader: JsonReader): SnsFeaturedVideoLiveProduct {
    var prodId: String? = null
    var prodImageUrl: String? = null
    var prodName: String? = null
    // Starts with all bits set; bits 0, 1 and 2 are cleared when prodId, prodImageUrl and prodName
    // are read, even if the JSON value is null, and each bit still set tells the defaults
    // constructor to use that parameter's default; for example only prodName present leaves -1 &
    // ~4 = -5, so prodId and prodImageUrl take defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            prodId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1.inv())
        }
        1 -> {
            prodImageUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (2.inv())
        }
        2 -> {
            prodName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (4.inv())
        }
        -1 -> {
            // selectName returns -1 for keys not in options, so both the name and its whole value,
            // nested or not, are skipped.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three fields present: no defaults needed
    if (mask0 == -8) {
        return SnsFeaturedVideoLiveProduct(
            prodId = prodId,
            prodImageUrl = prodImageUrl,
            prodName = prodName
        )
    }
    // The defaults constructor is looked up on first use and stored in constructorRef so later
    // calls skip the reflection lookup.
    val localConstructor = constructorRef.let {
      it ?: SnsFeaturedVideoLiveProduct::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    }
    return localConstructor.newInstance(
        prodId,
        prodImageUrl,
        prodName,
        mask0,
        null
    )
  }

  /**
   * A null root value throws, while a null property is handed to the string adapter, so whether
   * its key and a JSON null appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SnsFeaturedVideoLiveProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("prodId")
    nullableStringAdapter.toJson(writer, value_.prodId)
    writer.name("prodImageUrl")
    nullableStringAdapter.toJson(writer, value_.prodImageUrl)
    writer.name("prodName")
    nullableStringAdapter.toJson(writer, value_.prodName)
    writer.endObject()
  }
}
