/*
 * Serializes SummarizeContent to JSON and back with Moshi, using one nullable String adapter for
 * all four fields. fromJson records each field it reads by clearing that field's own bit in mask0.
 * It then constructs the object either directly or through the reflective defaults constructor,
 * which it caches in constructorRef. Every field here is a constructor parameter, so nothing is
 * set after construction.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SummarizeContentJsonAdapter(moshi: Moshi) : JsonAdapter<SummarizeContent>() {
  /**
   * Indexes 0 through 3 from selectName correspond to bits 0 through 3 of mask0 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("summarizeId", "svrMsgId", "contactTime", "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "summarizeId")

  @Volatile
  private var constructorRef: Constructor<SummarizeContent>? = null

  /**
   * The capacity of 38 is the exact length: 21 characters for the prefix, 16 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SummarizeContent").append(')')
  }

  override fun fromJson(reader: JsonReader): SummarizeContent {
    var summarizeId: String? = null
    var svrMsgId: String? = null
    var contactTime: String? = null
    var code: String? = null

    reader.beginObject()
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // summarizeId
          summarizeId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // svrMsgId
          svrMsgId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // contactTime
          contactTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // code
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared, so every key appeared. With only
    // summarizeId and code present the mask is 0xfffffff6, and the defaults constructor fills
    // svrMsgId and contactTime from their declared defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SummarizeContent(
          summarizeId = summarizeId,
          svrMsgId = svrMsgId,
          contactTime = contactTime,
          code = code
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          SummarizeContent::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          summarizeId,
          svrMsgId,
          contactTime,
          code,
          mask0,
          null
      )
    }
  }

  /**
   * Names are written in declaration order, and each one is handed to the writer whatever its
   * value.
   */
  override fun toJson(writer: JsonWriter, value_: SummarizeContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("summarizeId")
    nullableStringAdapter.toJson(writer, value_.summarizeId)
    writer.name("svrMsgId")
    nullableStringAdapter.toJson(writer, value_.svrMsgId)
    writer.name("contactTime")
    nullableStringAdapter.toJson(writer, value_.contactTime)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
