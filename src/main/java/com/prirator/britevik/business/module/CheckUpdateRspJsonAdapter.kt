/*
 * Reads and writes CheckUpdateRsp as a JSON object with the keys content, code, err and message.
 * fromJson walks the object once, matching names by index against options, and records which keys
 * appeared. Content goes to the constructor, while code, err and message are assigned afterwards,
 * and only when present, so absent keys keep the instance's own defaults. toJson writes all four
 * keys, nulls included.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Generated code, do NOT modify!
 */
@Suppress("ClassName", "DEPRECATION", "unused")
class CheckUpdateRspJsonAdapter(moshi: Moshi) : JsonAdapter<CheckUpdateRsp>() {
  /**
   * The when branches in fromJson match on this index order: 0 content, 1 code, 2 err, 3 message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableCheckUpdateContentAdapter: JsonAdapter<CheckUpdateContent?> =
      moshi.adapter(CheckUpdateContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  /**
   * The default-argument constructor is looked up once and cached; if threads race, the lookup
   * simply repeats.
   */
  @Volatile
  private var constructorRef: Constructor<CheckUpdateRsp>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CheckUpdateRsp").append(')') }

  override fun fromJson(reader: JsonReader): CheckUpdateRsp {
    var content: CheckUpdateContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // All bits start set, and a set bit 0 means content was absent and its default applies.
    var mask0 = -1
    var codeSet = false
    var errSet = false
    var messageSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // content
          content = nullableCheckUpdateContentAdapter.fromJson(reader)

          // Clears bit 0, so -1 becomes 0xfffffffe and content counts as supplied even when its
          // JSON value was null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // code
          code = nullableStringAdapter.fromJson(reader)
          // Separates an explicit JSON null from a missing key, so only a present key overwrites
          // the inherited value.
          codeSet = true
        }
        2 -> {
          // err
          err = nullableStringAdapter.fromJson(reader)
          errSet = true
        }
        3 -> {
          // message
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
    val `instance`: CheckUpdateRsp
    // True only when content appeared, so the plain constructor can take it directly.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      `instance` = CheckUpdateRsp(content = content)
    } else {
      // Content was missing, so this calls the constructor that takes the mask and a marker, which
      // substitutes the declared default.
      val localConstructor: Constructor<CheckUpdateRsp> = this.constructorRef ?:
          CheckUpdateRsp::class.java.getDeclaredConstructor(CheckUpdateContent::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      `instance` = localConstructor.newInstance(content, mask0, null)
    }
    if (codeSet) {
      `instance`.code = code
    }
    if (errSet) {
      `instance`.err = err
    }
    if (messageSet) {
      `instance`.message = message
    }
    return `instance`
  }

  override fun toJson(writer: JsonWriter, value_: CheckUpdateRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableCheckUpdateContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
