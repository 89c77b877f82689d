/*
 * Reads and writes BroadCastSignReadRsp as a JSON object with "content", "code", "err" and
 * "message". Only content is a constructor parameter, so it uses the same default mask as the
 * content adapter. Code, err and message are collected with their own presence flags and assigned
 * on the finished object. Nested content goes to the adapter the Moshi instance returns for
 * BroadCastSignReadContent, and the three strings share one string adapter.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BroadCastSignReadRspJsonAdapter(moshi: Moshi) : JsonAdapter<BroadCastSignReadRsp>() {
  /**
   * This order fixes the indices 0 to 3 used by the when in fromJson, so adding a key also needs a
   * branch with the matching index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableBroadCastSignReadContentAdapter:
      JsonAdapter<BroadCastSignReadContent?> = moshi.adapter(BroadCastSignReadContent::class.java,
      emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<BroadCastSignReadRsp>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BroadCastSignReadRsp").append(')') }

  override fun fromJson(reader: JsonReader): BroadCastSignReadRsp {
    var content: BroadCastSignReadContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var mask0 = -1
    // These flags track whether a key appeared, not its value, so a key sent as null still sets
    // the field to null while a missing key leaves the field untouched.
    var codeSet: Boolean = false
    var errSet: Boolean = false
    var messageSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableBroadCastSignReadContentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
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
          // Drops an unrecognised key together with its whole value, including nested objects or
          // arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is tracked, so 0xfffffffe means content was in the input; a body holding only
    // "code" keeps the mask at -1 and takes the reflective path.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      BroadCastSignReadRsp(
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BroadCastSignReadRsp> =
          this.constructorRef ?:
          BroadCastSignReadRsp::class.java.getDeclaredConstructor(
          BroadCastSignReadContent::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
    // Assigned after construction because these properties are not constructor parameters;
    // skipping unset ones keeps whatever value the object already holds.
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
   * Writes all four names in a fixed order, content first, with each value going through its
   * nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: BroadCastSignReadRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableBroadCastSignReadContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
