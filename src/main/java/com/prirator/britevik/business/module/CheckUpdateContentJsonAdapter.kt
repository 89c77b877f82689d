/*
 * Converts between CheckUpdateContent and a JSON object of six optional string fields. fromJson
 * accepts the keys in any order, stores each in a local, and clears one bit of mask0 for each
 * field it sees. After the object closes, the mask decides between the plain constructor and the
 * cached reflective defaults constructor. toJson writes all six fields in declaration order, and
 * one string adapter serves every field.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckUpdateContentJsonAdapter(moshi: Moshi) : JsonAdapter<CheckUpdateContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("updateOrNot", "remarksUpdate",
      "contentLength", "upgradeUrl", "maxType", "versionInfo")

  /**
   * Shared by all six fields because every one of them is a nullable string.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "updateOrNot")

  @Volatile
  private var constructorRef: Constructor<CheckUpdateContent>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CheckUpdateContent").append(')') }

  override fun fromJson(reader: JsonReader): CheckUpdateContent {
    var updateOrNot: String? = null
    var remarksUpdate: String? = null
    var contentLength: String? = null
    var upgradeUrl: String? = null
    var maxType: String? = null
    var versionInfo: String? = null
    // Bit i stands for option index i, from updateOrNot at bit 0 (0xfffffffe) to versionInfo at
    // bit 5 (0xffffffdf); a bit still set tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          updateOrNot = nullableStringAdapter.fromJson(reader)
          // A repeated key overwrites the local and clears the same bit again, so the last value
          // wins.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          remarksUpdate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          contentLength = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          upgradeUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          maxType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          versionInfo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value drops the whole unknown entry, including any nested
          // content.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, meaning every field was present. If only
    // updateOrNot and upgradeUrl arrive, the mask is 0xfffffff6, and bits 1, 2, 4 and 5 make the
    // constructor fill remarksUpdate, contentLength, maxType and versionInfo with defaults.
    return if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      CheckUpdateContent(
          updateOrNot = updateOrNot,
          remarksUpdate = remarksUpdate,
          contentLength = contentLength,
          upgradeUrl = upgradeUrl,
          maxType = maxType,
          versionInfo = versionInfo
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CheckUpdateContent> =
          this.constructorRef ?:
          CheckUpdateContent::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
      // Argument order must match the getDeclaredConstructor signature: six strings, then the
      // mask, then null for the marker parameter.
      localConstructor.newInstance(
          updateOrNot,
          remarksUpdate,
          contentLength,
          upgradeUrl,
          maxType,
          versionInfo,
          mask0,
          null
      )
    }
  }

  /**
   * Each field goes to the string adapter whether or not it is null, in the same order as the
   * options list.
   */
  override fun toJson(writer: JsonWriter, value_: CheckUpdateContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("updateOrNot")
    nullableStringAdapter.toJson(writer, value_.updateOrNot)
    writer.name("remarksUpdate")
    nullableStringAdapter.toJson(writer, value_.remarksUpdate)
    writer.name("contentLength")
    nullableStringAdapter.toJson(writer, value_.contentLength)
    writer.name("upgradeUrl")
    nullableStringAdapter.toJson(writer, value_.upgradeUrl)
    writer.name("maxType")
    nullableStringAdapter.toJson(writer, value_.maxType)
    writer.name("versionInfo")
    nullableStringAdapter.toJson(writer, value_.versionInfo)
    writer.endObject()
  }
}
