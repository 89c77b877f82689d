package com.britevik.suppliers.module.promotion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes NewRecentNewsRsp. Only content goes through the constructor, using a one-bit
 * mask, so a missing content key lets the defaults constructor apply. The inherited code, err and
 * message are assigned after construction, and only when their keys appeared. toJson writes all
 * four keys.
 */
class NewRecentNewsRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NewRecentNewsRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableNewRecentNewsContentAdapter: JsonAdapter<NewRecentNewsContent?> =
      moshi.adapter(NewRecentNewsContent::class.java, emptySet(), "content")

  /**
   * One nullable String adapter serves code, err and message, so explicit JSON nulls are accepted
   * for all three.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<NewRecentNewsRsp>? = null

  /**
   * The capacity 38 is the exact length of "GeneratedJsonAdapter(NewRecentNewsRsp)", which is 21 +
   * 16 + 1.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("NewRecentNewsRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): NewRecentNewsRsp {
    var content: NewRecentNewsContent? = null
    var mask0 = -1
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell a missing key apart from an explicit null, because both leave the local
    // variable null.
    var codeSet: Boolean = false
    var errSet: Boolean = false
    var messageSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableNewRecentNewsContentAdapter.fromJson(reader)
          // -2 clears bit 0, the only constructor parameter, and this is the value the check after
          // the loop compares against.
          mask0 = -2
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
    var result: NewRecentNewsRsp
    // 0xfffffffe equals -2, so the direct constructor is used only when a content key was read,
    // even if its value was null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = NewRecentNewsRsp(
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "DEPRECATION")
      var localConstructor: Constructor<NewRecentNewsRsp>? = constructorRef
      if (localConstructor == null) {
        localConstructor = NewRecentNewsRsp::class.java.getDeclaredConstructor(
            NewRecentNewsContent::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      result = localConstructor!!.newInstance(
          content,
          mask0,
          null
      )
    }
    // When the key is missing, the property keeps whatever the constructed object already holds.
    // When the key is an explicit null, the property is set to null.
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

  override fun toJson(writer: JsonWriter, value: NewRecentNewsRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableNewRecentNewsContentAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
