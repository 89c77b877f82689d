/*
 * Converts QRScanResult to and from a JSON object with the keys lgToken and idc. fromJson records
 * which keys appeared in a bit mask. If both appeared, it uses the plain constructor; otherwise it
 * uses the reflected defaults constructor, so missing fields take their declared defaults. toJson
 * always writes both keys.
 */
package com.britevik.suppliers.qrcode.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@SuppressWarnings("SyntheticAccessor")
class QRScanResultJsonAdapter(moshi: Moshi) : JsonAdapter<QRScanResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lgToken", "idc")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "lgToken")

  @Volatile
  private var constructorRef: Constructor<QRScanResult>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("QRScanResult").append(')') }

  @SuppressWarnings("UnnecessaryParentheses")
  public override fun fromJson(reader: JsonReader): QRScanResult {
    var lgToken: String? = null
    var idc: String? = null
    // All bits start set. Reading lgToken clears bit 0 and reading idc clears bit 1, so a bit that
    // is still set marks a parameter that needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for either key throws here instead of falling back to the default.
          lgToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lgToken",
              "lgToken", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          idc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idc", "idc", reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared means both keys were read, so the !! below cannot fail.
    if (mask0 == 0xfffffffc.toInt()) {
      return QRScanResult(
          lgToken = lgToken!!,
          idc = idc!!
      )
    }
    val localConstructor: Constructor<QRScanResult>? = this.constructorRef
    val constructor: Constructor<QRScanResult> = localConstructor ?:
        QRScanResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // Example: with only lgToken present, mask0 is 0xfffffffe, so bit 1 stays set and idc takes
    // its declared default.
    return constructor.newInstance(
        lgToken,
        idc,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: QRScanResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lgToken")
    stringAdapter.toJson(writer, value.lgToken)
    writer.name("idc")
    stringAdapter.toJson(writer, value.idc)
    writer.endObject()
  }
}
