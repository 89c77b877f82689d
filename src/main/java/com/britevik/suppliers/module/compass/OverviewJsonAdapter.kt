/*
 * Reads and writes Overview objects as JSON through Moshi, using one nullable string adapter for
 * all four fields. fromJson matches names against a fixed options list, skips unknown names, and
 * records which fields appeared in a bitmask. It then builds the object directly when all four
 * were present, or through the cached defaults constructor otherwise. toJson always writes all
 * four names, null values included.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OverviewJsonAdapter(moshi: Moshi) : JsonAdapter<Overview>() {
  /**
   * Option indices 0 to 3 follow this order and must match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exposureNum", "inquiryNum",
      "updateTimeStamp", "visitNum")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "exposureNum")

  @Volatile
  private var constructorRef: Constructor<Overview>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Overview").append(')')
  }

  override fun fromJson(reader: JsonReader): Overview {
    var exposureNum: String? = null
    var inquiryNum: String? = null
    var updateTimeStamp: String? = null
    var visitNum: String? = null
    // Starts with all bits set, and each field read clears its bit, so reading only exposureNum
    // and visitNum leaves the low four bits as 0110.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          exposureNum = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          inquiryNum = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          updateTimeStamp = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          visitNum = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared, so every field was present in the input,
    // even if its value was null.
    return if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Overview(
          exposureNum = exposureNum,
          inquiryNum = inquiryNum,
          updateTimeStamp = updateTimeStamp,
          visitNum = visitNum
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Overview> = this.constructorRef ?:
          Overview::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells this constructor which arguments to replace with the class defaults; the
      // looked-up constructor is cached in constructorRef for later calls.
      localConstructor.newInstance(
          exposureNum,
          inquiryNum,
          updateTimeStamp,
          visitNum,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Overview?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exposureNum")
    nullableStringAdapter.toJson(writer, value_.exposureNum)
    writer.name("inquiryNum")
    nullableStringAdapter.toJson(writer, value_.inquiryNum)
    writer.name("updateTimeStamp")
    nullableStringAdapter.toJson(writer, value_.updateTimeStamp)
    writer.name("visitNum")
    nullableStringAdapter.toJson(writer, value_.visitNum)
    writer.endObject()
  }
}
