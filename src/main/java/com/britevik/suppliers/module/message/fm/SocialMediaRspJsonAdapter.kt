/*
 * Converts SocialMediaRsp to and from JSON with the keys "content", "code", "err" and "message".
 * The content value goes through the SocialMediaContent adapter, and the other three are nullable
 * strings. Reading builds the object from content, then assigns the inherited code, err and
 * message properties only for keys that were present. Writing emits all four keys in a fixed
 * order.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SocialMediaRspJsonAdapter(moshi: Moshi) : JsonAdapter<SocialMediaRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableSocialMediaContentAdapter: JsonAdapter<SocialMediaContent?> =
      moshi.adapter(SocialMediaContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SocialMediaRsp").append(')') }

  override fun fromJson(reader: JsonReader): SocialMediaRsp {
    reader.beginObject()
    var code: String? = null
    var content: SocialMediaContent? = null
    var err: String? = null
    var message: String? = null
    // Content needs no flag because its constructor default is null, so an absent key and an
    // explicit null give the same result.
    var codeSet = false
    var errSet = false
    var messageSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = nullableSocialMediaContentAdapter.fromJson(reader)

        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          errSet = true
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = SocialMediaRsp(
        content
    )
    // These are assigned after construction because they are inherited properties, not constructor
    // parameters. A key that never appeared leaves the BaseResponse value untouched, while an
    // explicit null overwrites it with null.
    if (codeSet) {
      result.code = code
    }
    if (errSet) {
      result.err = err
    }
    if (messageSet) {
      result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SocialMediaRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null content or strings go through the nullable adapters; whether the key then appears
    // depends on the writer's serializeNulls setting.
    writer.name("content")
    nullableSocialMediaContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
