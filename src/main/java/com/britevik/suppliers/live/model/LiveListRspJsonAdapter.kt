/*
 * Reads and writes the JSON object for a live-list response with the keys content, code, err and
 * message. fromJson parses content into a local and passes it to a constructor. It uses the plain
 * constructor when the content key appeared and the defaults-aware one otherwise. It then copies
 * code, err and message onto the built object, but only for keys that were present. toJson writes
 * all four keys in a fixed order.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LiveListRspJsonAdapter(moshi: Moshi) : JsonAdapter<LiveListRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableListOfLiveContentAdapter: JsonAdapter<List<LiveContent>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LiveContent::class.java), emptySet(),
      "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<LiveListRsp>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LiveListRsp").append(')') }

  override fun fromJson(reader: JsonReader): LiveListRsp {
    var content: List<LiveContent>? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell an absent key apart from an explicit JSON null, so a missing key leaves the
    // object's own value untouched.
    var seenCode = false
    var seenErr = false
    var seenMessage = false
    // All bits set means no constructor argument has been read yet; bit 0 is cleared when content
    // is read, even if its value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableListOfLiveContentAdapter.fromJson(reader)
           mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          seenCode = true
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          seenErr = true
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          seenMessage = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when content is present, -1 and 0xfffffffe gives 0xfffffffe, so the plain
    // constructor runs. When it is absent, mask0 stays -1, and bit 0 tells the marker constructor
    // to use the declared default.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      LiveListRsp(
          content = content
      )
    } else {
      // The lookup result is cached in constructorRef, so reflection runs only while that field is
      // still unset.
      val localConstructor = this.constructorRef ?:
          LiveListRsp::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
    if (seenCode) {
      result.code = code
    }
    if (seenErr) {
      result.err = err
    }
    if (seenMessage) {
      result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: LiveListRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableListOfLiveContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
