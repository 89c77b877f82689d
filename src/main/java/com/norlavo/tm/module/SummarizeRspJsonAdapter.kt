/*
 * Reads and writes SummarizeRsp as a JSON object with the keys content, code, err and message.
 * fromJson matches each key to its index in options. It decodes content with the SummarizeContent
 * adapter and the three strings with one shared String adapter, and it skips unknown keys. It then
 * builds the object through a constructor chosen by mask0, and assigns code, err and message
 * afterwards, only for keys that appeared. toJson writes all four keys and throws on a null value.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * {@link JsonAdapter} for {@link SummarizeRsp}. This adapter is not null-safe, if you want to
 * handle nulls, wrap this adapter with {@link JsonAdapter#nullSafe}.
 */
class SummarizeRspJsonAdapter(moshi: Moshi) : JsonAdapter<SummarizeRsp>() {

  /**
   * The order of these keys fixes the indices that selectName returns: 0 is content, 1 is code, 2
   * is err, 3 is message, and -1 means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableSummarizeContentAdapter: JsonAdapter<SummarizeContent?> =
      moshi.adapter(SummarizeContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<SummarizeRsp>? = null


  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SummarizeRsp").append(')')
    }

  override fun fromJson(reader: JsonReader): SummarizeRsp {
    var content: SummarizeContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // A set bit 0 means content was not read, so its default applies. For example, {"code":"0"}
    // leaves mask0 at -1, while any content key clears it to 0xfffffffe.
    var mask0 = -1
      var code_set = 0
      var err_set = 0
      var message_set = 0
      reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {

              0 -> {
                  content = nullableSummarizeContentAdapter.fromJson(reader)
                  mask0 = mask0 and (0x00000001).inv()
              }
              1 -> {
                  code = nullableStringAdapter.fromJson(reader)
                  code_set = 1
              }
              2 -> {
                  err = nullableStringAdapter.fromJson(reader)
                  err_set = 1
              }
              3 -> {
                  message = nullableStringAdapter.fromJson(reader)
                  message_set = 1
              }
              -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
      reader.endObject()
    val localConstructor: Constructor<SummarizeRsp>? = constructorRef
    // Only the mask 0xfffffffe calls the primary constructor directly. Any other mask uses the
    // synthetic constructor, which takes the values, the mask and a marker argument and applies
    // the defaults for the set bits.
    val result = when (mask0) {
      0xfffffffe.toInt() -> SummarizeRsp(
          content = content,
      )

        else -> {
            (localConstructor ?: SummarizeRsp::class.java.getDeclaredConstructor(
                 SummarizeContent::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it })
                .newInstance(
                    content,
                    mask0,

                    null
                )
        }
    }
      // These flags stop a missing key from overwriting the value the constructed object already
      // holds. An explicit JSON null still assigns null.
      if (code_set == 1) {
          result.code = code
      }
      if (err_set == 1) {
          result.err = err
      }
      if (message_set == 1) {
          result.message = message
      }
      return result
  }

  override fun toJson(writer: JsonWriter, value_: SummarizeRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null, so the output always has exactly four
    // entries.
    writer.beginObject()
    writer.name("content")
    nullableSummarizeContentAdapter.toJson(writer, value_.content)

      writer.name("code")
      nullableStringAdapter.toJson(writer, value_.code)
      writer.name("err")
      nullableStringAdapter.toJson(writer, value_.err)
      writer.name("message")
      nullableStringAdapter.toJson(writer, value_.message)

      writer.endObject()
  }
}
