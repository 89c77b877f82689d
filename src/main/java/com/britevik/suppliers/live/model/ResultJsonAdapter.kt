/*
 * Converts between JSON objects and Result, where code and msg are non-null strings and success is
 * a non-null boolean. A key that is present but null fails the read; a missing key falls back to
 * the default declared in Result.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResultJsonAdapter(moshi: Moshi) : JsonAdapter<Result>() {

  private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "success")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
          "success")

  @Volatile
  private var constructorRef: Constructor<Result>? = null

  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Result").append(')')
  }

  override fun fromJson(reader: JsonReader): Result {
    var code: String? = null
    var msg: String? = null
    // success starts as false, not null: when the key is missing, this value reaches the primitive
    // boolean parameter through reflection, which would reject null.
    var success: Boolean? = false
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected here instead of taking the default.
          if (code == null) {
            throw Util.unexpectedNull("code", "code", reader)
          }
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          msg = stringAdapter.fromJson(reader)
          if (msg == null) {
            throw Util.unexpectedNull("msg", "msg", reader)
          }
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          success = booleanAdapter.fromJson(reader)
          if (success == null) {
            throw Util.unexpectedNull("success", "success", reader)
          }
          mask = mask and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared, so every key was read. If only code and
    // success were read, mask is -1 with bits 0 and 2 cleared, which is 0xfffffffa, and the set
    // bit 1 makes the default-argument constructor give msg an empty string.
    return if (mask == 0xfffffff8.toInt()) {
      Result(
              code = code!!,
              msg = msg!!,
              success = success!!
      )
    } else {
      // The constructor lookup is done once per adapter and kept in the volatile field for later
      // reads.
      val localConstructor: Constructor<Result> = this.constructorRef ?: kotlin.run {
        val constructorList = Result::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        val constructor = constructorList
        this.constructorRef = constructor
        constructor
      }
      localConstructor.newInstance(
              code,
              msg,
              success,
              mask,
              null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Result?) {
    if (value_ == null) {
      throw NullPointerException(
              "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("success")
    // success is written as a JSON boolean; all three keys always appear in the output because
    // none of the values can be null.
    booleanAdapter.toJson(writer, value_.success)
    writer.endObject()
  }
}
