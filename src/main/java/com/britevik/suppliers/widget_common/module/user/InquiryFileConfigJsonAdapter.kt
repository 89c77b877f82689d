/*
 * Converts InquiryFileConfig to and from a JSON object keyed by its three property names. fromJson
 * reads each known key through a nullable adapter and skips unknown keys. It clears one mask bit
 * per key it sees. It then builds the object directly when all keys were present, or through a
 * cached reflective constructor that applies the declared defaults to absent ones. toJson writes
 * the three properties in a fixed order.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ConvertSecondaryConstructorToPrimary", "unused", "UNCHECKED_CAST", "LocalVariableName")
class InquiryFileConfigJsonAdapter : JsonAdapter<InquiryFileConfig> {
  /**
   * The order here fixes the indexes that selectName returns below: 0 for the count, 1 for the
   * cloud flag, 2 for the length limit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("inquiryAttachLimit",
      "inquiryAttachCloud", "inquiryAttachLengthLimit")
  private val nullableIntAdapter: JsonAdapter<Int?>
  private val nullableBooleanAdapter: JsonAdapter<Boolean?>
  @Volatile
  private var constructorRef: Constructor<InquiryFileConfig>? = null

  constructor(moshi: Moshi) {
    this.nullableIntAdapter =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "inquiryAttachLimit")
    this.nullableBooleanAdapter =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "inquiryAttachCloud")
  }

  @Suppress("NAME_SHADOWING")
  override fun fromJson(reader: JsonReader): InquiryFileConfig {
    // Set low bits mark absent keys: bit 0 is inquiryAttachLimit, bit 1 inquiryAttachCloud, bit 2
    // inquiryAttachLengthLimit.
    var mask = 0xffffffff.toInt()
    var inquiryAttachLimit: Int? = null
    var inquiryAttachCloud: Boolean? = null
    var inquiryAttachLengthLimit: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is accepted and still clears the bit, so the property becomes null rather
          // than its default.
          inquiryAttachLimit = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          inquiryAttachCloud = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          inquiryAttachLengthLimit = nullableIntAdapter.fromJson(reader)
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
    // Example: JSON holding only inquiryAttachCloud leaves mask 0xfffffffd, so the reflective path
    // gives inquiryAttachLimit 0 and inquiryAttachLengthLimit 50.
    if (mask == 0xfffffff8.toInt()) {
      return InquiryFileConfig(
          inquiryAttachLimit = inquiryAttachLimit,
          inquiryAttachCloud = inquiryAttachCloud,
          inquiryAttachLengthLimit = inquiryAttachLengthLimit
      )
    } else {
      val localConstructor: Constructor<InquiryFileConfig>? = this.constructorRef
      // The looked-up signature is the three boxed parameters, then the int mask and the marker
      // type; it is cached after the first lookup.
      val constructor: Constructor<InquiryFileConfig> = localConstructor ?: InquiryFileConfig::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The null fills the marker parameter, and the mask selects which of the passed values are
      // replaced by defaults.
      return constructor.newInstance(
          inquiryAttachLimit,
          inquiryAttachCloud,
          inquiryAttachLengthLimit,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InquiryFileConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("inquiryAttachLimit")
    nullableIntAdapter.toJson(writer, value.inquiryAttachLimit)
    writer.name("inquiryAttachCloud")
    nullableBooleanAdapter.toJson(writer, value.inquiryAttachCloud)
    writer.name("inquiryAttachLengthLimit")
    nullableIntAdapter.toJson(writer, value.inquiryAttachLengthLimit)
    writer.endObject()
  }

  override fun toString(): String = buildString(39)  {
      append("GeneratedJsonAdapter(").append("InquiryFileConfig").append(')') }
}
