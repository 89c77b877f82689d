/*
 * Converts FieConfig to and from a JSON object keyed by the three property names. fromJson reads
 * the object once and records in a bit mask which keys it saw. If every key was present, it calls
 * the normal constructor. If some keys were missing, it uses a cached reflective constructor so
 * those properties take the class's declared defaults. toJson writes the three properties in a
 * fixed order.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ConvertSecondaryConstructorToPrimary", "unused", "UNCHECKED_CAST", "LocalVariableName")
class FieConfigJsonAdapter : JsonAdapter<FieConfig> {
  /**
   * The order here fixes the indexes that selectName returns below: 0 for fclGuide, 1 for
   * lclGuide, 2 for manageFIE.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fclGuide", "lclGuide",
      "manageFIE")
  private val nullableStringAdapter: JsonAdapter<String?>
  private val booleanAdapter: JsonAdapter<Boolean>
  @Volatile
  private var constructorRef: Constructor<FieConfig>? = null

  constructor(moshi: Moshi) {
    this.nullableStringAdapter =
        moshi.adapter(String::class.java, emptySet(), "fclGuide")
    this.booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "manageFIE")
  }

  @Suppress("NAME_SHADOWING")
  override fun fromJson(reader: JsonReader): FieConfig {
    // Each set low bit marks a property not yet seen: bit 0 is fclGuide, bit 1 lclGuide, bit 2
    // manageFIE.
    var mask = 0xffffffff.toInt()
    var fclGuide: String? = null
    var lclGuide: String? = null
    var manageFIE: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fclGuide = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          lclGuide = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null for the non-null flag throws here instead of falling back to
          // false.
          manageFIE = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("manageFIE", "manageFIE", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three low bits cleared means every key was present. Example: JSON with only fclGuide
    // leaves mask 0xfffffffe, so the else branch runs and lclGuide and manageFIE take their
    // declared defaults.
    if (mask == 0xfffffff8.toInt()) {
      return FieConfig(
          fclGuide = fclGuide,
          lclGuide = lclGuide,
          manageFIE = manageFIE!!
      )
    } else {
      // The volatile cache is read once, so the reflective lookup runs only while nothing is
      // cached.
      val localConstructor: Constructor<FieConfig>? = this.constructorRef
      val constructor: Constructor<FieConfig> = localConstructor ?: FieConfig::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The trailing mask tells the constructor which parameters to replace with defaults, and the
      // null fills the marker parameter.
      return constructor.newInstance(
          fclGuide,
          lclGuide,
          manageFIE,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: FieConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fclGuide")
    nullableStringAdapter.toJson(writer, value.fclGuide)
    writer.name("lclGuide")
    nullableStringAdapter.toJson(writer, value.lclGuide)
    writer.name("manageFIE")
    booleanAdapter.toJson(writer, value.manageFIE)
    writer.endObject()
  }

  override fun toString(): String = buildString(31)  {
      append("GeneratedJsonAdapter(").append("FieConfig").append(')') }
}
