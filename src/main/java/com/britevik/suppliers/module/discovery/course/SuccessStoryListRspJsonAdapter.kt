/*
 * Converts SuccessStoryListRsp to and from JSON with Moshi. fromJson reads the four known keys in
 * any order and skips any others. It builds the object from content alone, then assigns code, err
 * and message afterwards, and only those that appeared. A one-bit mask records whether content was
 * read, which chooses between the plain constructor and a cached reflective default-argument
 * constructor. toJson writes all four keys back.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName : SuccessStoryListRspJsonAdapter
 */
class SuccessStoryListRspJsonAdapter(moshi: Moshi) : JsonAdapter<SuccessStoryListRsp>() {
  /**
   * The order of keys here fixes the indexes that selectName returns in fromJson: 0 is content, 1
   * is code, 2 is err and 3 is message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableSuccessStoryListContentAdapter: JsonAdapter<SuccessStoryListContent?> =
      moshi.adapter(SuccessStoryListContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<SuccessStoryListRsp>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SuccessStoryListRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): SuccessStoryListRsp {
    // A clear bit 0 means content was present; every other bit stays set, so reading content
    // leaves the mask at 0xfffffffe.
    var mask = -1
    var content: SuccessStoryListContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell an absent key from one given as JSON null, so only keys that appeared
    // overwrite the object's own values.
    var code_set = false
    var err_set = false
    var message_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableSuccessStoryListContentAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          code_set = true
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          err_set = true
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          message_set = true
        }
      }
    }
    reader.endObject()
    // Example: {"code":"0"} leaves the mask at -1, so the else branch passes mask -1 and the
    // constructor falls back to the declared default for content.
    val result = if (mask == 0xfffffffe.toInt()) {
      SuccessStoryListRsp(
          content = content
      )
    } else {
      val localConstructor: Constructor<SuccessStoryListRsp> =
          this.constructorRef ?:
          SuccessStoryListRsp::class.java.getDeclaredConstructor(SuccessStoryListContent::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      localConstructor.newInstance(
          content,
          mask,
          null
      )
    }
    if (code_set) {
      result.code = code
    }
    if (err_set) {
      result.err = err
    }
    if (message_set) {
      result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SuccessStoryListRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableSuccessStoryListContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
