/*
 * Converts FlowDataResponse to and from a JSON object holding content, code, err and message. Only
 * content is a constructor parameter, so the mask tracks bit 0 alone. code, err and message are
 * assigned to the finished object afterwards, each only if its key was present. When content is
 * present, the primary constructor is called; otherwise the Kotlin defaults constructor is found
 * by reflection once and cached in constructorRef.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FlowDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FlowDataResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableFlowDataContentAdapter: JsonAdapter<FlowDataContent?> =
      moshi.adapter(FlowDataContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<FlowDataResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"FlowDataResponse"})"

  override fun fromJson(reader: JsonReader): FlowDataResponse {
    var content: FlowDataContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell an absent key apart from an explicit JSON null: a null that is present
    // still sets the flag and is assigned, while an absent key leaves the property at whatever
    // value the new object already holds.
    var code_set: Boolean = false
    var err_set: Boolean = false
    var message_set: Boolean = false
    var mask0: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableFlowDataContentAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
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
    // 0xfffffffe has only bit 0 cleared, meaning the content key appeared, even with a null value;
    // a body such as {"code":"0"} keeps mask0 = -1 and takes the reflective path.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FlowDataResponse(
          content = content
      ).apply {
        if (code_set) this.code = code
        if (err_set) this.err = err
        if (message_set) this.message = message
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FlowDataResponse> = this.constructorRef ?:
          FlowDataResponse::class.java.getDeclaredConstructor(FlowDataContent::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passes mask0 with bit 0 set so the constructor uses the declared default for content, plus
      // null as the marker argument.
      localConstructor.newInstance(
          content,
          mask0,
          null
      ).apply {
        if (code_set) this.code = code
        if (err_set) this.err = err
        if (message_set) this.message = message
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: FlowDataResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Also writes code, err and message, so a round trip keeps the values the reader assigned
    // after construction.
    writer.name("content")
    nullableFlowDataContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
