/*
 * Reads and writes MediaCapacityRsp objects as JSON with Moshi, using the keys content, code, err
 * and message. fromJson scans the object once and records which keys appeared. It then builds the
 * instance through the plain constructor, or through a reflective default-argument constructor
 * cached in constructorRef when content is missing. code, err and message are assigned after
 * construction, and only when their keys were present; toJson always writes all four names in a
 * fixed order.
 */
package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaCapacityRspJsonAdapter(moshi: Moshi) : JsonAdapter<MediaCapacityRsp>() {
  /**
   * selectName returns a key's index in this list, so this order must match the numbered branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableMediaCapacityContentAdapter: JsonAdapter<MediaCapacityContent?> =
      moshi.adapter(MediaCapacityContent::class.java, emptySet(), "content")

  /**
   * One adapter is shared by code, err and message, since all three are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * Reflective constructor looked up on first need and reused; concurrent first calls may each
   * perform the lookup, and the last one stored wins.
   */
  @Volatile
  private var constructorRef: Constructor<MediaCapacityRsp>? = null

  /**
   * The capacity 38 is the exact length of GeneratedJsonAdapter(MediaCapacityRsp): 21 + 16 + 1
   * characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("MediaCapacityRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): MediaCapacityRsp {
      var content: MediaCapacityContent? = null
      var code: String? = null
      var err: String? = null
      var message: String? = null
      // Starts with every bit set; bit 0 is cleared once content is read, so a still-set bit 0
      // tells the default-argument constructor to use content's declared default.
      var mask0 = -1
      // These flags tell an absent key from an explicit JSON null, so only keys actually present
      // overwrite the values the constructed object already has.
      var code___set = false
      var err___set = false
      var message___set = false
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  content = nullableMediaCapacityContentAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> {
                  code = nullableStringAdapter.fromJson(reader)
                  code___set = true
              }
              2 -> {
                  err = nullableStringAdapter.fromJson(reader)
                  err___set = true
              }
              3 -> {
                  message = nullableStringAdapter.fromJson(reader)
                  message___set = true
              }
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      @Suppress("UNCHECKED_CAST")
      val localConstructor = if (mask0 == 0xfffffffe.toInt()) {
          MediaCapacityRsp(
              content = content
          )
      } else {
          // With content absent, mask0 stays -1, so bit 0 is set and the constructor ignores the
          // null passed for content and applies its default instead.
          val localConstructor = this.constructorRef ?:
              MediaCapacityRsp::class.java.getDeclaredConstructor(
              MediaCapacityContent::class.java, 
              Int::class.javaPrimitiveType, 
              Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
          localConstructor.newInstance(content, mask0, null)
      }.apply {
          if (code___set) {
              this.code = code
          }
          if (err___set) {
              this.err = err
          }
          if (message___set) {
              this.message = message
          }
      }
      return localConstructor
  }

  override fun toJson(writer: JsonWriter, value_: MediaCapacityRsp?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("content")
      nullableMediaCapacityContentAdapter.toJson(writer, value_.content)
      writer.name("code")
      nullableStringAdapter.toJson(writer, value_.code)
      writer.name("err")
      nullableStringAdapter.toJson(writer, value_.err)
      writer.name("message")
      nullableStringAdapter.toJson(writer, value_.message)
      writer.endObject()
  }
}
