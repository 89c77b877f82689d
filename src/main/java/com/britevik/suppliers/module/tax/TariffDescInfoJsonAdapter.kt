/*
 * Converts TariffDescInfo to and from JSON for Moshi, with one nullable string adapter shared by
 * all three fields. fromJson clears one mask bit per field found and skips unknown keys; if all
 * three were found it calls the constructor directly, otherwise a cached reflective constructor
 * applies the defaults for the rest. toJson writes every field in declaration order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TariffDescInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TariffDescInfo>() {
  /**
   * Positions 0 to 2 are the selectName results matched in fromJson, so this order must stay in
   * step with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hsCode", "codeDescCn",
      "codeDescEn")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "hsCode")

  @Volatile
  private var constructorRef: Constructor<TariffDescInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"TariffDescInfo"})"

  override fun fromJson(reader: JsonReader): TariffDescInfo {
    var hsCode: String? = null
    var codeDescCn: String? = null
    var codeDescEn: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // TariffDescInfo's hsCode has default value `null`, annotations: []
          hsCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader positioned on the next key.
          reader.skipValue()
        }

        1 -> {
          // TariffDescInfo's codeDescCn has default value `null`, annotations: []
          codeDescCn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          // TariffDescInfo's codeDescEn has default value `null`, annotations: []
          codeDescEn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared. With only hsCode and codeDescEn present, mask0 is
    // 0xfffffffa, bit 1 stays set, and codeDescCn gets its default.
    if (mask0 == 0xfffffff8.toInt()) {
      return TariffDescInfo(hsCode, codeDescCn, codeDescEn)
    } else {
      val localConstructor: Constructor<TariffDescInfo> = this.constructorRef ?:
          TariffDescInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // The trailing null fills the marker parameter that distinguishes the default-arguments
      // constructor from the ordinary one.
      return localConstructor.newInstance(hsCode, codeDescCn, codeDescEn, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TariffDescInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hsCode")
    nullableStringAdapter.toJson(writer, value_.hsCode)
    writer.name("codeDescCn")
    nullableStringAdapter.toJson(writer, value_.codeDescCn)
    writer.name("codeDescEn")
    nullableStringAdapter.toJson(writer, value_.codeDescEn)
    writer.endObject()
  }
}
