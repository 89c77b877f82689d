/*
 * Maps TariffContent to and from a JSON object of seven keys. Five are nullable strings sharing
 * one string adapter, and two are nullable ArrayList fields, each with its own list adapter that
 * hands elements to Moshi's adapters for TariffDescInfo and BestTariffInfo. fromJson follows the
 * same scheme as BestTariffInfoJsonAdapter: one bit per key in mask0, the direct constructor when
 * all seven keys appeared, and otherwise the reflective defaults constructor kept in
 * constructorRef. toJson writes all seven keys in declaration order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.ArrayList

class TariffContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TariffContent>() {
  /**
   * A name's position in this list is both the selectName result handled in fromJson and the bit
   * cleared in mask0; for example, index 4 clears 0x10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exportCountryCode",
      "importCountryCode",
      "hsCode",
      "tariffDescResultList",
      "favorableTariffResultList",
      "cumulativeTariffRate",
      "cumulativeTariffRateDisplay")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "exportCountryCode")

  /**
   * This adapter is built from the ArrayList<TariffDescInfo> type, so each element goes through
   * the element adapter Moshi resolves for TariffDescInfo.
   */
  private val nullableArrayListOfTariffDescInfoAdapter: JsonAdapter<ArrayList<TariffDescInfo>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, TariffDescInfo::class.java),
      emptySet(), "tariffDescResultList")

  /**
   * The elements are BestTariffInfo, which carries JsonClass(generateAdapter = true), so Moshi
   * resolves BestTariffInfoJsonAdapter for each one.
   */
  private val nullableArrayListOfBestTariffInfoAdapter: JsonAdapter<ArrayList<BestTariffInfo>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, BestTariffInfo::class.java),
      emptySet(), "favorableTariffResultList")

  @Volatile
  private var constructorRef: Constructor<TariffContent>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TariffContent").append(')')
  }

  override fun fromJson(reader: JsonReader): TariffContent {
    var exportCountryCode: String? = null
    var importCountryCode: String? = null
    var hsCode: String? = null
    var tariffDescResultList: ArrayList<TariffDescInfo>? = null
    var favorableTariffResultList: ArrayList<BestTariffInfo>? = null
    var cumulativeTariffRate: String? = null
    var cumulativeTariffRateDisplay: String? = null
    // The seven low bits track the seven keys. For {"hsCode":"x","favorableTariffResultList":[]}
    // bits 2 and 4 clear, giving 0xffffffeb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options; that case skips both name and value, so
      // unrecognised fields do not fail parsing.
      when (reader.selectName(options)) {
        0 -> {
          exportCountryCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          importCountryCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          hsCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          tariffDescResultList = nullableArrayListOfTariffDescInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          favorableTariffResultList = nullableArrayListOfBestTariffInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          cumulativeTariffRate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          cumulativeTariffRateDisplay = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has only the low seven bits clear. The 0xffffffeb example fails this test and
    // takes the reflective path, and its five unseen fields default to null.
    return if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TariffContent(
          exportCountryCode = exportCountryCode,
          importCountryCode = importCountryCode,
          hsCode = hsCode,
          tariffDescResultList = tariffDescResultList,
          favorableTariffResultList = favorableTariffResultList,
          cumulativeTariffRate = cumulativeTariffRate,
          cumulativeTariffRateDisplay = cumulativeTariffRateDisplay
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TariffContent> = this.constructorRef ?:
          TariffContent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, ArrayList::class.java, ArrayList::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the getDeclaredConstructor signature: the seven fields, the
      // Int mask, then null for the marker.
      localConstructor.newInstance(
          exportCountryCode,
          importCountryCode,
          hsCode,
          tariffDescResultList,
          favorableTariffResultList,
          cumulativeTariffRate,
          cumulativeTariffRateDisplay,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TariffContent?) {
    // Only a non-null value can be written; Moshi's nullSafe() wrapper handles null before it
    // reaches here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exportCountryCode")
    nullableStringAdapter.toJson(writer, value_.exportCountryCode)
    writer.name("importCountryCode")
    nullableStringAdapter.toJson(writer, value_.importCountryCode)
    writer.name("hsCode")
    nullableStringAdapter.toJson(writer, value_.hsCode)
    writer.name("tariffDescResultList")
    nullableArrayListOfTariffDescInfoAdapter.toJson(writer, value_.tariffDescResultList)
    writer.name("favorableTariffResultList")
    nullableArrayListOfBestTariffInfoAdapter.toJson(writer, value_.favorableTariffResultList)
    writer.name("cumulativeTariffRate")
    nullableStringAdapter.toJson(writer, value_.cumulativeTariffRate)
    writer.name("cumulativeTariffRateDisplay")
    nullableStringAdapter.toJson(writer, value_.cumulativeTariffRateDisplay)
    writer.endObject()
  }
}
