/*
 * Converts between JSON objects and OperateRsp, whose content holds a nested Result decoded by the
 * Moshi adapter for that type. The string fields code, err and message are set on the built object
 * after construction, and only when their keys were read, so an absent key does not overwrite
 * them. toJson writes content first, then the three strings.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OperateRspJsonAdapter(moshi: Moshi) : JsonAdapter<OperateRsp>() {

  private val options: JsonReader.Options =
      JsonReader.Options.of("content", "code", "err", "message")

  private val nullableResultAdapter: JsonAdapter<Result?> = moshi.adapter(Result::class.java,
      emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<OperateRsp>? = null

  /**
   * 32 is the exact result length: 21 prefix characters, 10 for OperateRsp and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("OperateRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): OperateRsp {
    var content: Result? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var codeSet = false
    var err_set = false
    var message_set = false

    // Only "content" is a constructor parameter with a default value
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Each key in options maps to its index; names outside the list get -1, and their values are
      // discarded so the reader stays positioned on the next key.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableResultAdapter.fromJson(reader)
          // A content of JSON null still clears the bit, so the constructor receives null rather
          // than its default.
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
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
    return if (mask == 0xfffffffe.toInt()) {
      OperateRsp(
          content = content
      ).apply {
        if (codeSet) {
          this.code = code
        }
        if (err_set) {
          this.err = err
        }
        if (message_set) {
          this.message = message
        }
      }
    } else {
      // When content was missing, mask is still -1, and Kotlin's default-argument constructor
      // fills content from its declared default; it is found by reflection with its trailing int
      // mask and marker parameters.
      val localConstructor: Constructor<OperateRsp> = this.constructorRef ?: kotlin.run {
        val constructorList = OperateRsp::class.java.getDeclaredConstructor(
            Result::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        val constructor = constructorList
        this.constructorRef = constructor
        constructor
      }
      localConstructor.newInstance(
          content,
          mask,
          null
      ).apply {
        if (codeSet) {
          this.code = code
        }
        if (err_set) {
          this.err = err
        }
        if (message_set) {
          this.message = message
        }
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: OperateRsp?) {
    // Non-null input is required here; nullSafe() around the adapter handles null.
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableResultAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
