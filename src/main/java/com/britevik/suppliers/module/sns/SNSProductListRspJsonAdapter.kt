/*
 * Moshi adapter that reads and writes SNSProductListRsp as a JSON object with the keys content,
 * code, err and message. fromJson matches each key by its position in options. It parses content
 * with a list-of-SNSProduct adapter and the three strings with one shared String adapter, skips
 * unknown keys, then builds the object. The string fields are assigned only after construction and
 * only when their key was present, so absent keys keep whatever BaseResponse sets by default.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SNSProductListRspJsonAdapter(moshi: Moshi) : JsonAdapter<SNSProductListRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

  private val nullableMutableListOfSNSProductAdapter: JsonAdapter<MutableList<SNSProduct>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, SNSProduct::class.java),
      emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  override fun toString(): String = "GeneratedJsonAdapter(SNSProductListRsp)"

  override fun fromJson(reader: JsonReader): SNSProductListRsp {
    // Starts as an empty list, so a missing content key yields an empty list, while an explicit
    // JSON null yields null.
    var content: MutableList<SNSProduct>? = mutableListOf()
    var code: String? = null
    var codeSet: Boolean = false
    var err: String? = null
    var errSet: Boolean = false
    var message: String? = null
    var messageSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // content
          content = this.nullableMutableListOfSNSProductAdapter.fromJson(reader)
        }
        1 -> {
          // code
          code = this.nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        2 -> {
          // err
          err = this.nullableStringAdapter.fromJson(reader)
          errSet = true
        }
        3 -> {
          // message
          message = this.nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        -1 -> {
          // Unknown keys come back as -1; both the name and its value must be skipped to leave the
          // reader on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SNSProductListRsp(
      content = content
    ).apply {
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
  }

  override fun toJson(writer: JsonWriter, value_: SNSProductListRsp?) {
    if (value_ == null) {
      // Non-null input is required; all four keys are written in a fixed order, with nulls handled
      // by the writer's own null setting.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    this.nullableMutableListOfSNSProductAdapter.toJson(writer, value_.content)
    writer.name("code")
    this.nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    this.nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    this.nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
