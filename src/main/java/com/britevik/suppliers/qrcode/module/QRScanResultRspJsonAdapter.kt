/*
 * Converts QRScanResultRsp to and from JSON, handling content plus the code, err and message keys
 * inherited from BaseResponse. fromJson reads every key in one pass and builds the object from
 * content. It then assigns each inherited property only if its key appeared. toJson writes all
 * four keys.
 */
package com.britevik.suppliers.qrcode.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@SuppressWarnings("SyntheticAccessor")
class QRScanResultRspJsonAdapter(moshi: Moshi) : JsonAdapter<QRScanResultRsp>() {
  /**
   * The index order here matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableQRScanResultAdapter: JsonAdapter<QRScanResult?> =
      moshi.adapter<QRScanResult?>(QRScanResult::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<QRScanResultRsp>? = null

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("QRScanResultRsp").append(')') }

  @SuppressWarnings("UnnecessaryParentheses")
  public override fun fromJson(reader: JsonReader): QRScanResultRsp {
    var content: QRScanResult? = null
    var code: String? = null
    // These flags let an absent key leave the inherited property untouched, while a JSON null that
    // is present still overwrites it with null.
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableQRScanResultAdapter.fromJson(reader)
          // Bit 0 clears whenever the key is present, even when its value is null, so an explicit
          // null content still goes through the plain constructor.
          mask0 = 0xfffffffe.toInt()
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
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: QRScanResultRsp
    if (mask0 == 0xfffffffe.toInt()) {
      result = QRScanResultRsp(
          content = content
      )
    } else {
      // Reached when content is absent: mask0 stays -1, bit 0 is still set, and the defaults
      // constructor gives content its declared default.
      val localConstructor: Constructor<QRScanResultRsp> = this.constructorRef
          ?: QRScanResultRsp::class.java.getDeclaredConstructor(QRScanResult::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      result = localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
    // These are assigned after construction because the constructor takes only content.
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

  public override fun toJson(writer: JsonWriter, value: QRScanResultRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null values are handed to the nullable adapters rather than skipped here.
    writer.beginObject()
    writer.name("content")
    nullableQRScanResultAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
