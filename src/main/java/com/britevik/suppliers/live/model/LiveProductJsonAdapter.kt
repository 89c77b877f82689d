/*
 * Converts LiveProduct to and from a JSON object with nine keys. fromJson reads each known key
 * through a string, int or boolean adapter, rejects an explicit null with an error, and clears one
 * bit of mask0 for each key read. After the object ends, the mask picks a constructor. The plain
 * one runs when all nine keys were seen; otherwise the defaults-aware one fills omitted fields
 * from LiveProduct's declared defaults. toJson writes all nine keys in declaration order.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LiveProductJsonAdapter(moshi: Moshi) : JsonAdapter<LiveProduct>() {
  private val options: JsonReader.Options = JsonReader.Options.of("prodId", "prodName", "image",
      "minOrder", "prodPrice", "prodPriceUnit", "isNegotiable", "index", "onTalking")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "prodId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "index")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "onTalking")

  @Volatile
  private var constructorRef: Constructor<LiveProduct>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LiveProduct").append(')') }

  override fun fromJson(reader: JsonReader): LiveProduct {
    // These starting values are only placeholders. When a key is absent, its bit stays set and the
    // constructor uses LiveProduct's own default instead, so index becomes -1, not 0.
    var index: Int? = 0
    var onTalking: Boolean? = false
    var prodId: String? = null
    var prodName: String? = null
    var image: String? = null
    var minOrder: String? = null
    var prodPrice: String? = null
    var prodPriceUnit: String? = null
    var isNegotiable: String? = null
    // Bit n, counting from 0, stands for the n-th key in options; -1 starts with all bits set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a non-null String field throws rather than falling back to the
          // default.
          prodId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prodId", "prodId",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          prodName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prodName",
              "prodName", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          minOrder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minOrder",
              "minOrder", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          prodPrice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prodPrice",
              "prodPrice", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          prodPriceUnit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prodPriceUnit",
              "prodPriceUnit", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          isNegotiable = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNegotiable",
              "isNegotiable", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          onTalking = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onTalking",
              "onTalking", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value, including any nested object or array, so parsing resumes at the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 has bits 0 to 8 cleared, meaning all nine keys were read; the !! casts hold
    // because every branch either assigns a non-null value or throws.
    return if (mask0 == 0xfffffe00.toInt()) {
      LiveProduct(
          prodId = prodId!!,
          prodName = prodName!!,
          image = image!!,
          minOrder = minOrder!!,
          prodPrice = prodPrice!!,
          prodPriceUnit = prodPriceUnit!!,
          isNegotiable = isNegotiable!!,
          index = index!!,
          onTalking = onTalking!!
      )
    } else {
      // The parameter types mirror the nine properties, followed by an Int mask and the marker; a
      // mismatch here fails at the lookup with NoSuchMethodException. Example: JSON with only
      // prodId gives mask0 -2, so every field except prodId takes its default.
      val localConstructor = this.constructorRef ?:
          LiveProduct::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
              it }
      localConstructor.newInstance(
          prodId,
          prodName,
          image,
          minOrder,
          prodPrice,
          prodPriceUnit,
          isNegotiable,
          index,
          onTalking,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LiveProduct?) {
    // Only non-null values are accepted; a nullable field must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("prodId")
    stringAdapter.toJson(writer, value_.prodId)
    writer.name("prodName")
    stringAdapter.toJson(writer, value_.prodName)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("minOrder")
    stringAdapter.toJson(writer, value_.minOrder)
    writer.name("prodPrice")
    stringAdapter.toJson(writer, value_.prodPrice)
    writer.name("prodPriceUnit")
    stringAdapter.toJson(writer, value_.prodPriceUnit)
    writer.name("isNegotiable")
    stringAdapter.toJson(writer, value_.isNegotiable)
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("onTalking")
    booleanAdapter.toJson(writer, value_.onTalking)
    writer.endObject()
  }
}
