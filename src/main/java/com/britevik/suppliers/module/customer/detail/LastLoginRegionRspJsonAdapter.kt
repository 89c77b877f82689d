/*
 * Reads and writes LastLoginRegionRsp as a JSON object with content, code, err and message, all
 * handled as nullable strings through one shared adapter. Only content goes through the
 * constructor. code, err and message are assigned to the built object afterwards, and only when
 * their names appeared, so absent ones keep whatever construction left in them.
 */
package com.britevik.suppliers.module.customer.detail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LastLoginRegionRspJsonAdapter(moshi: Moshi) : JsonAdapter<LastLoginRegionRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "content")

  @Volatile
  private var constructorRef: Constructor<LastLoginRegionRsp>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LastLoginRegionRsp").append(')') }

  override fun fromJson(reader: JsonReader): LastLoginRegionRsp {
    var content: String? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null

    // Bit 0 is cleared once content is read; otherwise its default is used.
    var mask0 = -1
    // These flags, not null checks, record presence, because a key sent as null must still
    // overwrite the field.
    var codeSet: Boolean = false
    var errSet: Boolean = false
    var messageSet: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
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
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: LastLoginRegionRsp
    // Only bit 0 is tracked, so 0xfffffffe means content was present. If content was missing,
    // mask0 stays -1 and the constructor below is told to use the declared default. So {} yields
    // content "" while {"content":null} yields null.
    if (mask0 == 0xfffffffe.toInt()) {
      result = LastLoginRegionRsp(
          content = content
      )
    } else {
      // Found once by its parameter list (String, Int mask, marker) and cached in the volatile
      // field for later calls.
      val localConstructor: Constructor<LastLoginRegionRsp> = this.constructorRef
          ?: LastLoginRegionRsp::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      result = localConstructor.newInstance(content, mask0, null)
    }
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

  /**
   * A null input throws rather than writing JSON null; all four names are always written, in a
   * fixed order.
   */
  override fun toJson(writer: JsonWriter, value_: LastLoginRegionRsp?) {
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
