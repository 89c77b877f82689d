package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps JSON objects to EvaluateRsp and back. content is read with a non-null string adapter and
 * passed to the constructor. code, err and message are read as nullable strings and assigned to
 * the new object only for keys that were present. When content is missing, a reflective defaults
 * constructor, looked up on first use and kept in constructorRef, gives it the empty-string
 * default.
 */
class EvaluateRspJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluateRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  /**
   * Non-null adapter, so content can never hold null; the nullable adapter below is shared by the
   * three remaining keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, setOf(),
      "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      setOf(), "code")

  @Volatile
  private var constructorRef: Constructor<EvaluateRsp>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("EvaluateRsp").append(')') }

  override fun fromJson(reader: JsonReader): EvaluateRsp {
    var content: String? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var code_set = false
    var err_set = false
    var message_set = false
    // Bit 0 is cleared once content is read; if it is still set, the defaults constructor
    // substitutes an empty string.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A literal null here raises an error naming content and the reader's path, whereas an
            // absent key falls back to the default.
            content = stringAdapter.fromJson(reader) ?:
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
    val result = if (mask0 == 0xfffffffe.toInt()) {
      // All parameters default value constructor is called
      EvaluateRsp(
          content = content as String
      )
    } else {
      // Reflection constructor is called when any parameter has default value
      val localConstructor: Constructor<EvaluateRsp> = this.constructorRef ?:
          EvaluateRsp::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
    // These are assigned after construction because they are not constructor parameters; for
    // example, {"content":"ok","err":null} sets err to null but leaves code and message untouched.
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

  /**
   * Every key is written each time, so a null code, err or message appears as an explicit JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: EvaluateRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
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
