package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsShareRecordRespJsonAdapter(moshi: Moshi) : JsonAdapter<SnsShareRecordResp>() {
  /**
   * Key order gives the selectName index, which must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableSnsShareRecordAdapter: JsonAdapter<SnsShareRecord?> =
      moshi.adapter<SnsShareRecord?>(SnsShareRecord::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<SnsShareRecordResp>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SnsShareRecordResp").append(')')
  }

  override fun fromJson(reader: JsonReader): SnsShareRecordResp {
    var content: SnsShareRecord? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // Bit 0 tracks content. Reading the key clears it, and a bit still set means the default is
    // used.
    var mask0 = -1
    reader.beginObject()
    // code, err and message are not constructor parameters, so separate flags record whether the
    // JSON held them.
    var code_Set: Int = 0
    var err_Set: Int = 0
    var message_Set: Int = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // content
          content = nullableSnsShareRecordAdapter.fromJson(reader)
          // An explicit JSON null still counts as present and clears the bit.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // code
          code = nullableStringAdapter.fromJson(reader)
          code_Set = 1
          // Mark the loop flag. After all the loop body, if the flag is 1,
          // the target attribute is assigned a value.
        }
        2 -> {
          // err
          err = nullableStringAdapter.fromJson(reader)
          err_Set = 1
          // Mark the loop flag. After all the loop body, if the flag is 1,
          // the target attribute is assigned a value.
        }
        3 -> {
          // message
          message = nullableStringAdapter.fromJson(reader)
          message_Set = 1
          // Mark the loop flag. After all the loop body, if the flag is 1,
          // the target attribute is assigned a value.
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means content was read, so the plain constructor is enough. Otherwise the
    // synthetic defaults constructor gets mask0 and fills content with its default.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      SnsShareRecordResp(
          content = content
      )
    } else {
      // The reflective lookup is cached. A race at worst looks it up twice with the same result.
      val localConstructor: Constructor<SnsShareRecordResp>? = constructorRef
            ?: (SnsShareRecordResp::class.java.getDeclaredConstructor(SnsShareRecord::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef =
            it })
      localConstructor!!.newInstance(
          content, 
          mask0,
          null
      )
    }
    // Inherited fields are overwritten only when their key appeared. Absent keys keep whatever the
    // new object already holds.
    if (code_Set == 1) {
       result.code = code
    }
    if (err_Set == 1) {
       result.err = err
    }
    if (message_Set == 1) {
       result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SnsShareRecordResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableSnsShareRecordAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
