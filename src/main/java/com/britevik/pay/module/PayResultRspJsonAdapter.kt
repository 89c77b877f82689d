/*
 * Converts PayResultRsp to and from JSON objects using Moshi, with the keys content, code, err and
 * message all handled as nullable strings. fromJson collects values into locals and builds the
 * object through its constructor, where content is the only argument. It then assigns code, err
 * and message only for the keys that appeared. toJson writes all four keys in a fixed order.
 */
package com.britevik.pay.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayResultRspJsonAdapter(moshi: Moshi) : JsonAdapter<PayResultRsp>() {
  /**
   * The index order must match the when branches in fromJson: 0 content, 1 code, 2 err, 3 message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  /**
   * Reflective constructor found once and cached; the volatile write makes the stored reference
   * visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PayResultRsp>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PayResultRsp").append(')') }

  override fun fromJson(reader: JsonReader): PayResultRsp {
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var code0: Int = 0
    var err0: Int = 0
    var message0: Int = 0

    // All bits start set. Bit 0 stands for content and is cleared when that key is read, so a bit
    // still set tells the default-argument constructor to use content's default.
    var mask0 = 0xffffffff.toInt()
    reader.beginObject()
    var content: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()

        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          // This is a presence flag rather than a null check, so an explicit JSON null still
          // overwrites the property, while an absent key leaves the value the constructor gave it.
          code0 = 0x1

        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          err0 = 0x1

        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          message0 = 0x1

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: PayResultRsp
    // Only bit 0 cleared means content was present. Otherwise mask0 stays 0xffffffff and goes to
    // the synthetic constructor, with a null marker, so content takes its default.
    if (mask0 == 0xfffffffe.toInt()) {
      result = PayResultRsp(
          content= content
      )
    } else {
      val localConstructor: Constructor<PayResultRsp> = this.constructorRef ?:
          PayResultRsp::class.java.getDeclaredConstructor(String::class.java, Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      result = localConstructor.newInstance(content,
          mask0,
          null)
    }

    if (code0 != 0) { result.code = code}
    if (err0 != 0) { result.err = err}
    if (message0 != 0) { result.message = message}

    return result
  }

  override fun toJson(writer: JsonWriter, value_: PayResultRsp?) {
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
