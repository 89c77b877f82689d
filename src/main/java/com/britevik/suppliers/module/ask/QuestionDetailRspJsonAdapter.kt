/*
 * Converts QuestionDetailRsp to and from JSON with Moshi. Only content goes through the
 * constructor; code, err and message are assigned to the finished object afterwards. The
 * QuestionDetail part is handed to whichever adapter Moshi supplies for that type.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionDetailRspJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionDetailRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableQuestionDetailAdapter: JsonAdapter<QuestionDetail?> =
      moshi.adapter(QuestionDetail::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<QuestionDetailRsp>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("QuestionDetailRsp").append(')') }

  override fun fromJson(reader: JsonReader): QuestionDetailRsp {
    var content: QuestionDetail? = null
    var code: String? = null
    // Each Set flag records that the key was present, even with a JSON null value. So {"code":
    // null} assigns null, while a missing code leaves the existing value untouched.
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    // A cleared bit marks a constructor property that was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableQuestionDetailAdapter.fromJson(reader)
          // content is the only constructor property, so clearing bit 0 makes up the whole mask.
          mask0 = (1 shl 0).inv()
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
    val result: QuestionDetailRsp
    // A cleared bit 0 means content was present, so the primary constructor is enough. Otherwise
    // the defaults constructor receives a mask0 of -1 and content takes its declared default.
    if (mask0 == (1 shl 0).inv()) {
      result = QuestionDetailRsp(
          content = content
      )
    } else {
      // The lookup signature is content, the Int mask and the marker; the result is cached in
      // constructorRef after its first use.
      val localConstructor: Constructor<QuestionDetailRsp> = this.constructorRef
          ?: QuestionDetailRsp::class.java.getDeclaredConstructor(QuestionDetail::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      result = localConstructor.newInstance(content, mask0, null)
    }
    // Only properties present in the JSON replace the inherited defaults.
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
   * Always writes all four names, whether each value comes from the constructor or from the
   * inherited fields.
   */
  override fun toJson(writer: JsonWriter, value_: QuestionDetailRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableQuestionDetailAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
