/*
 * Maps HomeCompass to and from a JSON object with the keys businessOpportunity and overview,
 * handing each value to the Moshi adapter for its type. fromJson clears bit 0 or bit 1 of mask0 as
 * each key appears. With both keys present, it calls the primary constructor. Otherwise it calls
 * the Kotlin defaults constructor through a cached Constructor found by reflection, passing the
 * mask so that missing values get their declared defaults. toJson writes both keys.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HomeCompassJsonAdapter(moshi: Moshi) : JsonAdapter<HomeCompass>() {
  private val options: JsonReader.Options = JsonReader.Options.of("businessOpportunity", "overview")

  private val nullableBusinessOpportunityAdapter: JsonAdapter<BusinessOpportunity?> =
      moshi.adapter(BusinessOpportunity::class.java, emptySet(), "businessOpportunity")

  private val nullableOverviewAdapter: JsonAdapter<Overview?> =
      moshi.adapter(Overview::class.java, emptySet(), "overview")

  @Volatile
  private var constructorRef: Constructor<HomeCompass>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"HomeCompass"})"

  override fun fromJson(reader: JsonReader): HomeCompass {
    var businessOpportunity: BusinessOpportunity? = null
    var overview: Overview? = null
    // Bit 0 tracks businessOpportunity and bit 1 tracks overview; an explicit JSON null still
    // clears its bit, so that value is passed as null rather than defaulted.
    var mask0: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          businessOpportunity = nullableBusinessOpportunityAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          overview = nullableOverviewAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 cleared, meaning both keys appeared; for example, an object
    // containing only overview leaves 0xfffffffd and takes the reflective path.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      HomeCompass(
          businessOpportunity = businessOpportunity,
          overview = overview
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HomeCompass> = this.constructorRef ?:
          HomeCompass::class.java.getDeclaredConstructor(BusinessOpportunity::class.java,
          Overview::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Argument order must match the parameter types in the lookup above: the two values, then
      // mask0, then null for the marker.
      localConstructor.newInstance(
          businessOpportunity,
          overview,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HomeCompass?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("businessOpportunity")
    nullableBusinessOpportunityAdapter.toJson(writer, value_.businessOpportunity)
    writer.name("overview")
    nullableOverviewAdapter.toJson(writer, value_.overview)
    writer.endObject()
  }
}
