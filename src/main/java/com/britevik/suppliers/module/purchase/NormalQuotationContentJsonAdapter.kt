/*
 * Converts NormalQuotationContent to and from JSON with the keys quotations and returnAdviceCn.
 * fromJson clears bit 0 or bit 1 of mask0 as each key is read. It uses the plain constructor only
 * when both keys were present; otherwise the reflective defaults constructor, cached in
 * constructorRef, fills in the missing ones.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NormalQuotationContentJsonAdapter(moshi: Moshi) : JsonAdapter<NormalQuotationContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("quotations", "returnAdviceCn")

  private val nullableArrayListOfNormalQuotationDetailAdapter: JsonAdapter<ArrayList<NormalQuotationDetail>?>
      = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, NormalQuotationDetail::class.java),
      emptySet(), "quotations")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "returnAdviceCn")

  @Volatile
  private var constructorRef: Constructor<NormalQuotationContent>? = null

  override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(").append("NormalQuotationContent").append(')').toString()

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): NormalQuotationContent {
    var quotations: ArrayList<NormalQuotationDetail>? = null
    var returnAdviceCn: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null here is accepted and stored, so quotations can end up null rather than
            // the empty default list.
            quotations = nullableArrayListOfNormalQuotationDetailAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
            // returnAdviceCn must be a string when present; a JSON null throws, though omitting
            // the key is allowed.
            returnAdviceCn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnAdviceCn",
                "returnAdviceCn", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        -1 -> {
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Example: an object with only returnAdviceCn leaves bit 0 set, so mask0 is 0xfffffffe rather
    // than 0xfffffffc, and the defaults constructor supplies the empty list for quotations.
    return if (mask0 == 0xfffffffc.toInt()) {
      NormalQuotationContent(
        quotations = quotations,
        returnAdviceCn = returnAdviceCn!!
      )
    } else {
      // Parameter types must match the defaults constructor in order: ArrayList, String, the int
      // mask and the marker.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NormalQuotationContent> =
          this.constructorRef ?: NormalQuotationContent::class.java.getDeclaredConstructor(ArrayList::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          quotations,
          returnAdviceCn,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: NormalQuotationContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // quotations may be written as null, while returnAdviceCn always goes out as a string.
    writer.beginObject()
    writer.name("quotations")
    nullableArrayListOfNormalQuotationDetailAdapter.toJson(writer, value_.quotations)
    writer.name("returnAdviceCn")
    stringAdapter.toJson(writer, value_.returnAdviceCn)
    writer.endObject()
  }
}
