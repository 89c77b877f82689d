/*
 * Reads and writes SupervisionUploadRsp as a JSON object with content, code, err and message keys.
 * content is a constructor parameter, so a bitmask records whether it arrived and chooses between
 * the plain constructor and the reflected Kotlin defaults constructor. code, err and message are
 * mutable properties set after construction, each only if its key appeared. Nested content objects
 * go through the SupervisionUpload adapter obtained from Moshi, and one String adapter serves the
 * three string keys.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupervisionUploadRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupervisionUploadRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableSupervisionUploadAdapter: JsonAdapter<SupervisionUpload?> =
      moshi.adapter(SupervisionUpload::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<SupervisionUploadRsp>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SupervisionUploadRsp").append(')') }

  override fun fromJson(reader: JsonReader): SupervisionUploadRsp {
    var content: SupervisionUpload? = null
    var mask0 = -1
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell an absent key apart from a key present with null: only present keys
    // overwrite the value the object holds after construction.
    var codeSet: Boolean = false
    var errSet: Boolean = false
    var messageSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableSupervisionUploadAdapter.fromJson(reader)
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
          // Unknown names give -1 and are skipped along with their value, so extra fields do not
          // fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is used: -2 means content arrived, while -1 sends construction through the
    // defaults constructor, so content takes its declared default, null.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      SupervisionUploadRsp(
        content = content
      )
    } else {
      val localConstructor = constructorRef ?:
          SupervisionUploadRsp::class.java.getDeclaredConstructor(
              SupervisionUpload::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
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

  /**
   * Throws on a null value instead of writing JSON null; every key is written in this fixed order
   * whatever its value.
   */
  override fun toJson(writer: JsonWriter, value_: SupervisionUploadRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableSupervisionUploadAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
