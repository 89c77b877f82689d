/*
 * Converts TemplatePreviewRsp to and from JSON with a required string key "content" and nullable
 * keys "code", "err" and "message". Reading skips unknown keys, passes content to the constructor
 * and assigns the inherited string properties only when their key appears. Writing emits all four
 * keys in a fixed order.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TemplatePreviewRspJsonAdapter(moshi: Moshi) : JsonAdapter<TemplatePreviewRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TemplatePreviewRsp").append(')') }

  override fun fromJson(reader: JsonReader): TemplatePreviewRsp {
    reader.beginObject()
    var content: String? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var codeSet = false
    var errSet = false
    var messageSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Content is a non-null String, so a JSON null throws a JsonDataException rather than
        // falling back to the empty default.
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)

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
    // Absent content uses the constructor default, so {"code":"0"} gives content "" and code "0".
    val result =  if (content != null) {
        TemplatePreviewRsp(content)
      } else {
        TemplatePreviewRsp()
      }
    // Only keys seen in the input overwrite the inherited values, and an explicit null is stored
    // as null.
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

  override fun toJson(writer: JsonWriter, value_: TemplatePreviewRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    // Content cannot be null here, so the non-null adapter is used; the other three values may be
    // written as JSON null.
    stringAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
