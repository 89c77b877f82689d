/*
 * Reads and writes EndRoomRsp as a JSON object with a nested content object plus code, err and
 * message strings. Only content is a constructor parameter, so a one-bit mask tracks whether it
 * was read. The other three are set as properties after construction, and only when their key was
 * present. Nested content is delegated to the EndRoomContent adapter that Moshi supplies.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EndRoomRspJsonAdapter(moshi: Moshi) : JsonAdapter<EndRoomRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  /**
   * The nullable adapter lets "content": null parse to null instead of throwing.
   */
  private val nullableEndRoomContentAdapter: JsonAdapter<EndRoomContent?> =
      moshi.adapter<EndRoomContent?>(EndRoomContent::class.java, emptySet(), "content")

  /**
   * A single adapter serves all three inherited string fields, and any of them may be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.
      java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<EndRoomRsp>? = null


  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("EndRoomRsp").append(')') }

  override fun fromJson(reader: JsonReader): EndRoomRsp {
    var content: EndRoomContent? = null
    // Only bit 0 is used, to record whether content was read; -1 leaves it defaulting to null.
    var mask0 = -1
    var code: String? = null
    // Each flag separates an absent key, which leaves the property as construction set it, from an
    // explicit null, which overwrites it with null.
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableEndRoomContentAdapter.fromJson(reader)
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
      }
    }
    reader.endObject()
    // Content was present, even if null, so no default is needed and the direct constructor is
    // used.
    if (mask0 == 0xfffffffe.toInt()) {
       @Suppress("DEPRECATION") val result = EndRoomRsp(content)
      if (codeSet) {
        result.code = code
      }
      if (errSet) {
        result.err = err
      }
      if (messageSet) {
        result.message = message
      }
      @Suppress("USELESS_CAST") return result as EndRoomRsp
    } else {
      val localConstructor: Constructor<EndRoomRsp>? = this.constructorRef
      val constructor: Constructor<EndRoomRsp> = localConstructor ?:
          EndRoomRsp::class.java.getDeclaredConstructor(EndRoomContent::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Reached when content was absent; mask0 of -1 tells the constructor to use the null
      // default.
      val localInstance = constructor.newInstance(content, mask0, null)
      if (codeSet) {
        localInstance.code = code
      }
      if (errSet) {
        localInstance.err = err
      }
      if (messageSet) {
        localInstance.message = message
      }
      return localInstance
    }
  }

  override fun toJson(writer: JsonWriter, value_: EndRoomRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    // All four keys are written each time; null values go through the nullable adapters instead of
    // failing.
    nullableEndRoomContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
