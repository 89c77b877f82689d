/*
 * Converts OrderPdfInfo to and from a JSON object with five string keys. fromJson accepts keys in
 * any order, skips unknown ones, and clears one bit of a mask for each known key it sees. If all
 * five keys appeared, it calls the primary constructor; otherwise it calls the Kotlin defaults
 * constructor through reflection, so missing keys keep the data class defaults. toJson always
 * writes all five keys, nulls included.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderPdfInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderPdfInfo>() {
  /**
   * Option index i matches when-branch i in fromJson and mask bit i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("attachmentId", "attachmentName",
      "attachmentSize", "updateTime", "downloadFlag")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "attachmentId")

  /**
   * Caches the reflective constructor after the first lookup; two threads racing only look it up
   * twice.
   */
  @Volatile
  private var constructorRef: Constructor<OrderPdfInfo>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OrderPdfInfo").append(')') }

  override fun fromJson(reader: JsonReader): OrderPdfInfo {
    var attachmentId: String? = null
    var attachmentName: String? = null
    var attachmentSize: String? = null
    var updateTime: String? = null
    var downloadFlag: String? = null
    // All bits start set and key i clears bit i. For example, if only attachmentId and
    // downloadFlag appear, the mask is -1 and ~1 and ~16 = 0xffffffee.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here stores null, not the "" default, because the key still counts as
          // present.
          attachmentId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          attachmentName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          attachmentSize = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          updateTime = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          downloadFlag = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means the low five bits are all cleared, so every key appeared and no default is
    // needed.
    if (mask == 0xffffffe0.toInt()) {
      return OrderPdfInfo(
          attachmentId,
          attachmentName,
          attachmentSize,
          updateTime,
          downloadFlag
      )
    } else {
      // Signature is five Strings, the Int mask and the marker type; each still-set mask bit makes
      // the constructor use that parameter's default, so a missing attachmentName becomes "".
      val localConstructor: Constructor<OrderPdfInfo> = this.constructorRef ?:
          OrderPdfInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          attachmentId,
          attachmentName,
          attachmentSize,
          updateTime,
          downloadFlag,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: OrderPdfInfo?) {
    if (value == null) {
      // Nulls are rejected here; callers needing nullable output must use nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("attachmentId")
    nullableStringAdapter.toJson(writer, value.attachmentId)
    writer.name("attachmentName")
    nullableStringAdapter.toJson(writer, value.attachmentName)
    writer.name("attachmentSize")
    nullableStringAdapter.toJson(writer, value.attachmentSize)
    writer.name("updateTime")
    nullableStringAdapter.toJson(writer, value.updateTime)
    writer.name("downloadFlag")
    nullableStringAdapter.toJson(writer, value.downloadFlag)
    writer.endObject()
  }
}
