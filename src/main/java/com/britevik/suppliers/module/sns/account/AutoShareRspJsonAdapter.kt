/*
 * Reads and writes AutoShareRsp as a JSON object with the keys content, code, err and message.
 * fromJson gathers values into locals, builds the object, then assigns the inherited code, err and
 * message only for keys that appeared. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoShareRspJsonAdapter(moshi: Moshi) : JsonAdapter<AutoShareRsp>() {
  /**
   * selectName returns the index in this list, so this order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableAutoShareContentAdapter: JsonAdapter<AutoShareContent?> =
      moshi.adapter(AutoShareContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * Caches the constructor after the first reflective lookup; two first calls at once only repeat
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AutoShareRsp>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AutoShareRsp").append(')') }

  override fun fromJson(reader: JsonReader): AutoShareRsp {
    var content: AutoShareContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // A key sent as JSON null still sets its flag and overwrites with null, while a missing key
    // keeps the value the constructor gave.
    var code_set: Boolean = false
    var err_set: Boolean = false
    var message_set: Boolean = false
    // All bits start set; clearing bit 0 records that content was read, even when it was null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableAutoShareContentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Content was present, so the primary constructor takes it directly.
    if (mask0 == 0xfffffffe.toInt()) {
      val result = AutoShareRsp(
          content = content
      )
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
    // Reached when content was absent. For {"code":"0"}, mask0 stays -1, so bit 0 tells the
    // defaults constructor to use content's default of null, and code is assigned afterwards.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<AutoShareRsp> = this.constructorRef ?:
        AutoShareRsp::class.java.getDeclaredConstructor(AutoShareContent::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    val result = localConstructor.newInstance(
        content,
        mask0,
        null
    )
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

  /**
   * Null properties go to the writer, which drops them unless it is set to serialize nulls.
   */
  override fun toJson(writer: JsonWriter, value_: AutoShareRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableAutoShareContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
