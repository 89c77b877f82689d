/*
 * Maps SubmitPayOrderRsp to and from JSON objects keyed content, code, err and message, using
 * per-type adapters taken from Moshi at construction. fromJson accepts the keys in any order and
 * builds the instance from content. Only then does it copy code, err and message onto the
 * instance, and only for keys that were seen, so absent keys keep whatever the instance already
 * holds. toJson writes the same four keys back.
 */
package com.britevik.pay.module

import com.britevik.suppliers.module.contract.SubmitPayOrderContent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubmitPayOrderRspJsonAdapter(moshi: Moshi) : JsonAdapter<SubmitPayOrderRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content",
      "code",
      "err",
      "message")

  private val nullableSubmitPayOrderContentAdapter: JsonAdapter<SubmitPayOrderContent?> =
      moshi.adapter(SubmitPayOrderContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * Caches the constructor that takes content, a mask int and a marker; it is filled on the first
   * read that lacks content.
   */
  @Volatile
  private var constructorRef: Constructor<SubmitPayOrderRsp>? = null

  /**
   * 39 matches the length of GeneratedJsonAdapter(SubmitPayOrderRsp).
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubmitPayOrderRsp").append(')') }

  @Suppress("SENSELESS_COMPARISON")
  override fun fromJson(reader: JsonReader): SubmitPayOrderRsp = reader.run {
    var contentValue: SubmitPayOrderContent? = null
    var codeValue: String? = null
    var errValue: String? = null
    var messageValue: String? = null
    var mask0 = -1
    var codeSet = false
    var errSet = false
    var messageSet = false

    beginObject()
    while (hasNext()) {
      // selectName yields the index of the key in options, or -1 for any key not listed.
      when (selectName(options)) {
        0 -> {
          contentValue = nullableSubmitPayOrderContentAdapter.fromJson(this)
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
          // Skipping both the name and the value keeps the reader on the next key, so extra fields
          // do not fail the parse.
          skipValue()
        }
      }
    }
    endObject()
    val result = if (mask0 == 0xfffffffe.toInt()) {
      SubmitPayOrderRsp(
        content = contentValue
      )
    } else {
      // Reached when content was missing: mask0 is still -1, and the constructor reads that bit to
      // substitute the default for content.
      val localConstructor = constructorRef ?:
          SubmitPayOrderRsp::class.java.getDeclaredConstructor(
          SubmitPayOrderContent::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          contentValue,
          mask0,
          null)
    }
    // The Set flags separate a missing key from an explicit null: "err": null overwrites err with
    // null, while an absent err leaves it untouched.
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

  override fun toJson(writer: JsonWriter, value: SubmitPayOrderRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("content")
    nullableSubmitPayOrderContentAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
