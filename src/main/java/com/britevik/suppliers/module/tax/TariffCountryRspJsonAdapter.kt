/*
 * Converts TariffCountryRsp to and from JSON for Moshi. fromJson walks the object once, sending
 * content to a nested adapter and code, err and message to a shared string adapter, then builds
 * the instance and assigns those three strings afterwards. A bit mask records whether content was
 * present, choosing between the plain constructor and a cached reflective one that fills defaults.
 * toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TariffCountryRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TariffCountryRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableTariffCountryContentAdapter: JsonAdapter<TariffCountryContent?> =
      moshi.adapter(TariffCountryContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * Cached default-arguments constructor; concurrent first calls may each look it up before one
   * result is stored.
   */
  @Volatile
  private var constructorRef: Constructor<TariffCountryRsp>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"TariffCountryRsp"})"

  override fun fromJson(reader: JsonReader): TariffCountryRsp {
    var content: TariffCountryContent? = null
    // All bits start set; reading content clears bit 0, and any bit still set tells the reflective
    // constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var set_code = false
    var set_err = false
    var set_message = false

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // TariffCountryRsp's content has default value `null`
          content = nullableTariffCountryContentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }

        // code, err and message are not constructor parameters, so set flags rather than mask bits
        // track them.
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          set_code = true
        }

        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          set_err = true
        }

        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          set_message = true
        }
      }
    }
    reader.endObject()
    val instance: TariffCountryRsp
    // True only when content appeared; for {"code":"0"} mask0 stays -1, so the reflective path
    // runs and content takes its default.
    if (mask0 == 0xfffffffe.toInt()) {
      instance = TariffCountryRsp(content)
    } else {
      val localConstructor: Constructor<TariffCountryRsp> = this.constructorRef ?:
          TariffCountryRsp::class.java.getDeclaredConstructor(TariffCountryContent::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      instance = localConstructor.newInstance(content, mask0, null)
    }
    // Missing keys leave the values from construction untouched; a repeated key keeps its last
    // value.
    if (set_code) instance.code = code
    if (set_err) instance.err = err
    if (set_message) instance.message = message
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: TariffCountryRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableTariffCountryContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
