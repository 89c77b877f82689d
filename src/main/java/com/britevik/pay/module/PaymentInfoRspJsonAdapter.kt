/*
 * Converts PaymentInfoRsp to and from a JSON object with the keys content, code, err and message,
 * and hands each value to an adapter obtained from the given Moshi. Reading collects the values in
 * locals and builds the object from content alone. It then assigns code, err and message only for
 * keys that appeared. Writing emits all four keys in a fixed order.
 */
package com.britevik.pay.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentInfoRsp>() {
  /**
   * The key order here fixes the indexes that selectName returns, so it must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content",
      "code",
      "err",
      "message")

  private val nullablePaymentInfoAdapter: JsonAdapter<PaymentInfo?> =
      moshi.adapter(PaymentInfo::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * Holds the default-argument constructor, which is looked up by reflection when first needed and
   * then reused; volatile so a stored reference is visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentInfoRsp>? = null

  /**
   * The capacity of 36 is the exact length of GeneratedJsonAdapter(PaymentInfoRsp).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PaymentInfoRsp").append(')') }

  @Suppress("SENSELESS_COMPARISON")
  override fun fromJson(reader: JsonReader): PaymentInfoRsp = reader.run {
    var contentValue: PaymentInfo? = null
    var codeValue: String? = null
    var errValue: String? = null
    var messageValue: String? = null
    // All bits start set, and bit 0 is cleared once content is read, so a bit still set means that
    // parameter takes its default.
    var mask0 = -1
    var codeSet = false
    var errSet = false
    var messageSet = false

    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> {
          contentValue = nullablePaymentInfoAdapter.fromJson(this)
          // The bit is cleared even for an explicit null, so "content": null yields null rather
          // than the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          codeValue = nullableStringAdapter.fromJson(this)
          codeSet = true
        }
        2 -> {
          errValue = nullableStringAdapter.fromJson(this)
          errSet = true
        }
        3 -> {
          messageValue = nullableStringAdapter.fromJson(this)
          messageSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // Example: {"content":{},"code":"0"} leaves 0xfffffffe and uses the plain constructor, while
    // {"code":"0"} leaves -1, so the mask constructor applies the default for content.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      PaymentInfoRsp(
        content = contentValue
      )
    } else {
      val localConstructor = constructorRef ?:
          PaymentInfoRsp::class.java.getDeclaredConstructor(
          PaymentInfo::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          contentValue,
          mask0,
          null)
    }
    if (codeSet) {
      result.code = codeValue
    }
    if (errSet) {
      result.err = errValue
    }
    if (messageSet) {
      result.message = messageValue
    }
    result
  }

  override fun toJson(writer: JsonWriter, value: PaymentInfoRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("content")
    nullablePaymentInfoAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
