/*
 * Converts TariffShowContent and its three nullable Boolean flags to and from JSON for Moshi.
 * fromJson reads each known key through one shared Boolean adapter, clears the matching mask bit,
 * and ignores unknown keys; the final mask decides between the direct constructor and a cached
 * reflective one that supplies defaults. toJson writes all three flags in a fixed order and
 * rejects a null value.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TariffShowContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TariffShowContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("taxRefundRateEnable",
      "usaFavorableTariffEnable", "globalFavorableTariffEnable")

  /**
   * javaObjectType asks for the boxed Boolean adapter so JSON null can be read and written; the
   * primitive boolean adapter does not accept null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "taxRefundRateEnable")

  @Volatile
  private var constructorRef: Constructor<TariffShowContent>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"TariffShowContent"})"

  override fun fromJson(reader: JsonReader): TariffShowContent {
    var taxRefundRateEnable: Boolean? = null
    var usaFavorableTariffEnable: Boolean? = null
    var globalFavorableTariffEnable: Boolean? = null
    // Bits 0, 1 and 2 stand for the three flags in declaration order; a bit left set marks a
    // parameter that should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // TariffShowContent's taxRefundRateEnable has default value `null`, annotations: []
          taxRefundRateEnable = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }

        1 -> {
          // TariffShowContent's usaFavorableTariffEnable has default value `null`, annotations: []
          usaFavorableTariffEnable = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          // TariffShowContent's globalFavorableTariffEnable has default value `null`, annotations: []
          globalFavorableTariffEnable = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"taxRefundRateEnable":true} gives mask0 0xfffffffe, not 0xfffffff8, so the other
    // two flags come from their defaults through the reflective constructor.
    if (mask0 == 0xfffffff8.toInt()) {
      return TariffShowContent(taxRefundRateEnable, usaFavorableTariffEnable,
          globalFavorableTariffEnable)
    } else {
      // Resolved once and kept in the volatile field; concurrent first calls may each look it up
      // before one is stored.
      val localConstructor: Constructor<TariffShowContent> = this.constructorRef ?:
          TariffShowContent::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(taxRefundRateEnable, usaFavorableTariffEnable,
          globalFavorableTariffEnable, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TariffShowContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("taxRefundRateEnable")
    nullableBooleanAdapter.toJson(writer, value_.taxRefundRateEnable)
    writer.name("usaFavorableTariffEnable")
    nullableBooleanAdapter.toJson(writer, value_.usaFavorableTariffEnable)
    writer.name("globalFavorableTariffEnable")
    nullableBooleanAdapter.toJson(writer, value_.globalFavorableTariffEnable)
    writer.endObject()
  }
}
