/*
 * Converts OrderPdfInfoRsp to and from JSON with keys content, code, err and message. Only content
 * is a constructor parameter, so it decides between the primary constructor and the reflective
 * defaults constructor. code, err and message are assigned after construction, and only when their
 * key appeared. toJson writes all four keys, nulls included.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderPdfInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<OrderPdfInfoRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableOrderPdfInfoAdapter: JsonAdapter<OrderPdfInfo?> =
      moshi.adapter(OrderPdfInfo::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<OrderPdfInfoRsp>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OrderPdfInfoRsp").append(')') }

  override fun fromJson(reader: JsonReader): OrderPdfInfoRsp {
    var content: OrderPdfInfo? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // Only bit 0, for content, is used, so reading content sets the mask directly instead of
    // and-clearing it.
    var mask: Int = -1
    // These flags tell a missing key apart from an explicit JSON null, so absent keys leave the
    // object's existing values untouched.
    var code_set: Boolean = false
    var err_set: Boolean = false
    var message_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableOrderPdfInfoAdapter.fromJson(reader)
          mask = 0xfffffffe.toInt()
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
      }
    }
    reader.endObject()
    // 0xfffffffe means the content key appeared; otherwise the defaults constructor leaves content
    // at its null default.
    val result0 = if (mask == 0xfffffffe.toInt()) {
      OrderPdfInfoRsp(
          content
      )
    } else {
      val localConstructor: Constructor<OrderPdfInfoRsp> = this.constructorRef ?:
          OrderPdfInfoRsp::class.java.getDeclaredConstructor(OrderPdfInfo::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask,
          null
      )
    }.apply {
      // Assigned after construction because these properties are not constructor parameters of
      // OrderPdfInfoRsp.
      if (code_set) {
        this.code = code
      }
      if (err_set) {
        this.err = err
      }
      if (message_set) {
        this.message = message
      }
    }
    return result0
  }

  override fun toJson(writer: JsonWriter, value: OrderPdfInfoRsp?) {
    // Nulls are rejected here; callers needing nullable output must use nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableOrderPdfInfoAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
