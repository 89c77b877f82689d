/*
 * Reads and writes UploadConfirmRsp as a JSON object with content, code, err and message keys, all
 * strings handled by one String adapter. fromJson tracks content in a bitmask to pick the plain
 * constructor or the reflected defaults constructor. It then copies code, err and message onto the
 * built object only for keys that appeared. toJson writes all four keys.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UploadConfirmRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UploadConfirmRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<UploadConfirmRsp>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("UploadConfirmRsp").append(')') }

  override fun fromJson(reader: JsonReader): UploadConfirmRsp {
    var content: String? = null
    // Starts as -1 with all bits set; reading content clears bit 0, giving -2.
    var mask0 = -1
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var codeSet: Boolean = false
    var errSet: Boolean = false
    var messageSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key is read again, and the last value wins.
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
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
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = if (mask0 == 0xfffffffe.toInt()) {
      UploadConfirmRsp(
        content = content
      )
    } else {
      val localConstructor = constructorRef ?:
          UploadConfirmRsp::class.java.getDeclaredConstructor(
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { constructorRef = it }
      // Arguments follow the Kotlin defaults constructor: content, then the mask with bit 0 still
      // set, then null for the marker, so content becomes its default, null.
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
    // Applied after construction because these properties are not constructor parameters; a key
    // sent as null still sets null here.
    result.apply {
      if (codeSet) {
        this.code = code
      }
      if (errSet) {
        this.err = err
      }
      if (messageSet) {
        this.message = message
      }
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UploadConfirmRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
