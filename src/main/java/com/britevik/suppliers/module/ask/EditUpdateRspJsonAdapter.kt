/*
 * Converts between JSON objects and EditUpdateRsp. fromJson passes content to the EditUpdateResult
 * adapter and reads code, err and message as nullable strings. content goes into the constructor,
 * while the other three are assigned to the built object afterwards, and only when their keys
 * appeared. When content is absent, a reflective constructor cached in constructorRef supplies its
 * default, and toJson always writes all four keys.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EditUpdateRspJsonAdapter(moshi: Moshi) : JsonAdapter<EditUpdateRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val editUpdateResultAdapter: JsonAdapter<EditUpdateResult> =
      moshi.adapter<EditUpdateResult>(EditUpdateResult::class.java, setOf(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      setOf(), "code")

  @Volatile
  private var constructorRef: Constructor<EditUpdateRsp>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EditUpdateRsp").append(')') }

  override fun fromJson(reader: JsonReader): EditUpdateRsp {
    var content: EditUpdateResult? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell an absent key from one present with a null value: an absent key leaves the
    // object's existing value, while an explicit null overwrites it.
    var code_set = false
    var err_set = false
    var message_set = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null for content is rejected with an error naming the field, since the
            // property is non-null, whereas leaving the key out is allowed.
            content = editUpdateResultAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("content", "content", reader)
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
    // Only bit 0 is used, so 0xfffffffe means content was read; a body without content keeps mask0
    // at -1, and the reflective constructor fills in a fresh EditUpdateResult.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      // All parameters default value constructor is called
      EditUpdateRsp(
          content = content as EditUpdateResult
      )
    } else {
      // Reflection constructor is called when any parameter has default value
      val localConstructor: Constructor<EditUpdateRsp> = this.constructorRef ?:
          EditUpdateRsp::class.java.getDeclaredConstructor(EditUpdateResult::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // The trailing null fills the marker parameter of the synthetic defaults constructor.
      localConstructor.newInstance(
          content,
          mask0,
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

  override fun toJson(writer: JsonWriter, value_: EditUpdateRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    editUpdateResultAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
