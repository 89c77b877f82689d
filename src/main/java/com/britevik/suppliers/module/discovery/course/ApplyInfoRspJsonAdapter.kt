/*
 * Converts ApplyInfoRsp to and from a JSON object with the keys content, code, err and message,
 * using Moshi to supply the adapters for the nested content object and for strings. Reading
 * accepts keys in any order and skips unknown ones. Content is passed to the constructor, while
 * code, err and message are assigned to the built object afterward, and only when their key
 * appeared, so an absent key keeps whatever value the object starts with. Writing emits all four
 * keys in a fixed order.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApplyInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyInfoRsp>() {
  /**
   * Key order here fixes the indexes selectName returns: 0 content, 1 code, 2 err, 3 message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableApplyInfoContentAdapter: JsonAdapter<ApplyInfoContent?> =
      moshi.adapter(ApplyInfoContent::class.java, emptySet(), "content")

  /**
   * This one nullable string adapter serves code, err and message alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ApplyInfoRsp>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ApplyInfoRsp").append(')') }

  override fun fromJson(reader: JsonReader): ApplyInfoRsp {
    var content: ApplyInfoContent? = null
    var code_: String? = null
    var codeSet: Boolean = false
    var err_: String? = null
    var errSet: Boolean = false
    var message_: String? = null
    var messageSet: Boolean = false
    reader.beginObject()
    // Bit 0 stays set while content is absent; reading the key clears it even when its value is
    // JSON null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // content
          content = nullableApplyInfoContentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // code
          code_ = nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        2 -> {
          // err
          err_ = nullableStringAdapter.fromJson(reader)
          errSet = true
        }
        3 -> {
          // message
          message_ = nullableStringAdapter.fromJson(reader)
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
    val result: ApplyInfoRsp
    // Seeing content gives -2 (0xfffffffe), so the plain constructor runs; otherwise the mask
    // stays -1 and the default-argument constructor lets content take its declared default.
    if (mask0 == 0xfffffffe.toInt()) {
      result = ApplyInfoRsp(content)
    } else {
      var localConstructor: Constructor<ApplyInfoRsp>? = constructorRef
      if (localConstructor == null) {
        localConstructor = ApplyInfoRsp::class.java.getDeclaredConstructor(ApplyInfoContent::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      result = localConstructor.newInstance(content, mask0, null)
    }
    // The Set flags tell an absent key from an explicit null, and an explicit null is assigned.
    if (codeSet) {
      result.code = code_
    }
    if (errSet) {
      result.err = err_
    }
    if (messageSet) {
      result.message = message_
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApplyInfoRsp?) {
    // Null values must go through a nullSafe wrapper; this adapter rejects them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableApplyInfoContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
