/*
 * Converts CommodityInfo to and from a JSON object with name, quantity and unit keys. fromJson
 * uses a bit mask to record which keys were present. When all three keys appear it calls the plain
 * constructor; otherwise it calls Kotlin's defaults constructor with that mask. toJson writes all
 * three keys in a fixed order.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * {@link JsonAdapter} for {@link CommodityInfo}.
 */
class CommodityInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CommodityInfo>() {
  /**
   * The key order fixes the indices selectName returns: 0 for name, 1 for quantity, 2 for unit,
   * and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "quantity",
      "unit")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")
  /**
   * Holds the defaults constructor once it has been looked up, so reflection runs only on the
   * first partial object.
   */
  @Volatile
  private var constructorRef: Constructor<CommodityInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"CommodityInfo"})"

  override fun fromJson(reader: JsonReader): CommodityInfo {
    var name: String? = null
    var quantity: String? = null
    var unit: String? = null
    // All bits start set, and reading a field clears its bit, so any low bit still set marks a key
    // absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so null is stored rather than the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          quantity = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          unit = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff8 is -1 with the low three bits cleared, which means every key appeared.
    if (mask0 == 0xfffffff8.toInt()) {
      return CommodityInfo(
          name = name,
          quantity = quantity,
          unit = unit
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CommodityInfo> =
          this.constructorRef ?: CommodityInfo::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: if only name was present, mask0 is 0xfffffffe, so bits 1 and 2 make the
      // constructor use the defaults for quantity and unit.
      return localConstructor.newInstance(
          name,
          quantity,
          unit,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommodityInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("quantity")
    nullableStringAdapter.toJson(writer, value_.quantity)
    writer.name("unit")
    nullableStringAdapter.toJson(writer, value_.unit)
    writer.endObject()
  }
}
