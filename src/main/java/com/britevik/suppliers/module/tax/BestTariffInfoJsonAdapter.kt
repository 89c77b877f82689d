/*
 * Maps BestTariffInfo to and from a JSON object with the keys typeName, rate, rateDisplay and
 * mostFavorable, all handled as nullable strings through one shared string adapter. fromJson
 * records in a bit mask which keys appeared. When all four appeared it calls the plain
 * constructor; otherwise it calls the defaults constructor, found by reflection and cached in
 * constructorRef. toJson writes the keys in the same fixed order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BestTariffInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BestTariffInfo>() {
  /**
   * Each name's index here is both its case in fromJson's when and its bit in mask0, so the order
   * must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("typeName",
      "rate",
      "rateDisplay",
      "mostFavorable")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "typeName")

  @Volatile
  private var constructorRef: Constructor<BestTariffInfo>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BestTariffInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): BestTariffInfo {
    var typeName: String? = null
    var rate: String? = null
    var rateDisplay: String? = null
    var mostFavorable: String? = null
    // All bits start set, and each key read clears its own bit. For {"rate":"5"} the mask becomes
    // -1 and 0x2.inv(), i.e. 0xfffffffd, so typeName, rateDisplay and mostFavorable still ask for
    // defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          typeName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          rate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          rateDisplay = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          mostFavorable = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is equal only when bits 0 to 3 are all clear, meaning every key appeared, even as JSON
    // null. A repeated key just overwrites the earlier value.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      BestTariffInfo(
          typeName = typeName,
          rate = rate,
          rateDisplay = rateDisplay,
          mostFavorable = mostFavorable
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<BestTariffInfo> = this.constructorRef ?:
          BestTariffInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing arguments are the mask, whose set bits pick each parameter's declared default
      // (null here), and null for the marker parameter.
      localConstructor.newInstance(
          typeName,
          rate,
          rateDisplay,
          mostFavorable,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BestTariffInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("typeName")
    nullableStringAdapter.toJson(writer, value_.typeName)
    writer.name("rate")
    nullableStringAdapter.toJson(writer, value_.rate)
    writer.name("rateDisplay")
    nullableStringAdapter.toJson(writer, value_.rateDisplay)
    writer.name("mostFavorable")
    nullableStringAdapter.toJson(writer, value_.mostFavorable)
    writer.endObject()
  }
}
