/*
 * Converts ConferenceDetailRsp to and from JSON with Moshi. Only content goes through the
 * constructor, and one mask bit tracks it. code, err and message are read into locals and assigned
 * to the built object afterwards, each only if its key appeared. When content is missing, the
 * default-argument constructor is used instead; it is looked up by reflection once and cached.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConferenceDetailRspJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConferenceDetailRsp>() {
  /**
   * Index 0 is the constructor parameter, and indices 1 to 3 are properties that are set after
   * construction.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableConferenceDetailAdapter: JsonAdapter<ConferenceDetail?> =
      moshi.adapter(ConferenceDetail::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ConferenceDetailRsp>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ConferenceDetailRsp").append(')') }

  override fun fromJson(reader: JsonReader): ConferenceDetailRsp {
    var content: ConferenceDetail? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var mask0 = -1
    // These flags, rather than the mask, track code, err and message, because those values are
    // assigned after construction instead of being passed to it. An explicit JSON null still sets
    // its flag and is written as null.
    var codeSet = false
    var errSet = false
    var messageSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          content = this.nullableConferenceDetailAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          code = this.nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        2 -> {
          err = this.nullableStringAdapter.fromJson(reader)
          errSet = true
        }
        3 -> {
          message = this.nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means only bit 0 was cleared, so content was present. Otherwise bit 0 stays set,
    // and the default-argument constructor applies content's declared default of null.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      ConferenceDetailRsp(
        content = content
      )
    }
    else {
      (this.constructorRef ?:
          ConferenceDetailRsp::class.java.getDeclaredConstructor(ConferenceDetail::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }).newInstance(
              content,
          mask0,
          null
      )
    }
    // Assigning only the keys that appeared keeps whatever value construction gave a property when
    // its key is absent.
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
   * Writes content and the three inherited fields in table order, with the nested content going
   * through the ConferenceDetail adapter.
   */
  override fun toJson(writer: JsonWriter, value_: ConferenceDetailRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("content")
    this.nullableConferenceDetailAdapter.toJson(writer, value_.content)

    writer.name("code")
    this.nullableStringAdapter.toJson(writer, value_.code)

    writer.name("err")
    this.nullableStringAdapter.toJson(writer, value_.err)

    writer.name("message")
    this.nullableStringAdapter.toJson(writer, value_.message)

    writer.endObject()
  }
}
