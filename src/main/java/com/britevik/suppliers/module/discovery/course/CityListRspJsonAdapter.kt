/*
 * Parses and writes the city list response: content goes through the CityListContent adapter, and
 * code, err and message through a nullable String adapter. content is a constructor parameter
 * handled with a default-argument bit mask, while the other three are properties assigned after
 * construction, so fromJson builds the object first and then copies over only the fields the JSON
 * contained.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CityListRspJsonAdapter(moshi: Moshi) : JsonAdapter<CityListRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")
  private val nullableCityListContentAdapter: JsonAdapter<CityListContent?> =
      moshi.adapter(CityListContent::class.java, emptySet(), "content")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<CityListRsp>? = null

  override fun fromJson(reader: JsonReader): CityListRsp {
    var content: CityListContent? = null
    var mask0 = -1
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell an absent key from one present with a null value, so absent keys keep
    // whatever the constructed object already holds.
    var code_set = 0
    var err_set = 0
    var message_set = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableCityListContentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          code_set = 1
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          err_set = 1
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          message_set = 1
        }
      }
    }
    reader.endObject()
    // Only bit 0, for content, is tracked. If content is missing, mask0 stays -1 and the synthetic
    // constructor gives content its null default.
    val localResult = if (mask0 == 0xfffffffe.toInt()) {
      CityListRsp(content)
    } else {
      // Cached after the first lookup; concurrent first calls just look it up again.
      val localConstructor: Constructor<CityListRsp> = this.constructorRef ?:
          CityListRsp::class.java.getDeclaredConstructor(CityListContent::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(content, mask0, null)
    }
    // Example: JSON with code set to null and no message sets code to null but leaves message
    // untouched.
    if (code_set != 0) localResult.code = code
    if (err_set != 0) localResult.err = err
    if (message_set != 0) localResult.message = message
    return localResult
  }

  /**
   * Writes all four keys, passing null values on to the nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value: CityListRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableCityListContentAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CityListRsp").append(')') }
}
