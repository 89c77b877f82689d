/*
 * Converts JSON objects to and from InquiryCardInfoRsp with Moshi, reading the keys content, code,
 * err and message and skipping any other key. fromJson keeps a bitmask for content, the one
 * constructor argument with a default, and a flag for each of the three properties set after
 * construction. It then builds the object either directly or through a cached reflective defaults
 * constructor. Afterwards it assigns only the properties whose keys appeared. toJson always writes
 * all four keys in a fixed order.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InquiryCardInfoRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InquiryCardInfoRsp>() {

  /**
   * Option indexes 0 to 3 match the when branches in fromJson, so reordering these names would
   * send values into the wrong variables.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content",
      "code",
      "err",
      "message")

  private val contentAdapter: JsonAdapter<List<InquiryCardInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InquiryCardInfo::class.java), emptySet(), "content")

  /**
   * This one String adapter serves code, err and message.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * Caches the reflective constructor after its first lookup; if two threads race, both simply
   * repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InquiryCardInfoRsp>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InquiryCardInfoRsp").append(')')
    }

  override fun fromJson(reader: JsonReader): InquiryCardInfoRsp {
    var content: List<InquiryCardInfo>? = null
    var code: String? = null
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    // Bit 0 set means content was absent and its default must be used; all bits start set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = contentAdapter.fromJson(reader)
          // Clearing bit 0 marks content as present, so mask0 becomes 0xfffffffe, which is -2.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = stringAdapter.fromJson(reader)
          // The flag separates an explicit JSON null from a missing key, so a missing key leaves
          // the property's initial value in place.
          codeSet = true
        }
        2 -> {
          err = stringAdapter.fromJson(reader)
          errSet = true
        }
        3 -> {
          message = stringAdapter.fromJson(reader)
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
    // This is true only when content was present; for example, {"code":"0"} leaves mask0 at -1 and
    // takes the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val inquiryCardInfoRsp = InquiryCardInfoRsp(content
          )

      if (codeSet) {
        inquiryCardInfoRsp.code = code
      }

      if (errSet) {
        inquiryCardInfoRsp.err = err
      }

      if (messageSet) {
        inquiryCardInfoRsp.message = message
      }
      return inquiryCardInfoRsp
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<InquiryCardInfoRsp> = this.constructorRef ?:
        InquiryCardInfoRsp::class.java.getDeclaredConstructor(List::class.java,
        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
    this.constructorRef = localConstructor
    // When mask0 is -1, the synthetic constructor uses content's default; the trailing null fills
    // the marker parameter.
    return localConstructor.newInstance(content,
        mask0, null).apply {
        if (codeSet) {
            this.code = code
        }
        if (errSet) {
            this.err = err
        }
        if (messageSet) {
            this.message = message
        }
      }
  }

  override fun toJson(writer: JsonWriter, value_: InquiryCardInfoRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)

    writer.name("code")
    stringAdapter.toJson(writer, value_.code)

    writer.name("err")
    stringAdapter.toJson(writer, value_.err)

    writer.name("message")
    stringAdapter.toJson(writer, value_.message)

    writer.endObject()
  }
}
