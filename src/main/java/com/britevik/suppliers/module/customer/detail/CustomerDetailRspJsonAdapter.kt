/*
 * Reads and writes a CustomerDetailRsp object with the keys content, code, err and message. Only
 * content is a constructor parameter, and mask0 tracks it as a default-arguments bitmask. Code,
 * err and message are assigned to the built object afterwards, and only when their key appeared,
 * using the flags in mask1 and mask2. Nulls are accepted for all four keys.
 */
package com.britevik.suppliers.module.customer.detail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomerDetailRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerDetailRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

  private val contentAdapter: JsonAdapter<CustomerDetailContent?> =
      moshi.adapter(CustomerDetailContent::class.java, emptySet(), "content")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  @Volatile
  private var constructorRef: Constructor<CustomerDetailRsp>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CustomerDetailRsp").append(')') }

  override fun fromJson(reader: JsonReader): CustomerDetailRsp {
    var content: CustomerDetailContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // Bit 0 of mask0 is cleared when content is read. mask1 records code in bit 0 and err in bit
    // 1, and mask2 becomes 1 once message is seen.
    var mask0 = -1
    var mask1 = 0
    var mask2 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = contentAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          code = stringAdapter.fromJson(reader)
          mask1 = mask1 or (1 shl 0)
        }
        2 -> {
          err = stringAdapter.fromJson(reader)
          mask1 = mask1 or (1 shl 1)
        }
        3 -> {
          message = stringAdapter.fromJson(reader)
          mask2 = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localResult: CustomerDetailRsp
    // A mask of -2 is -1 with bit 0 cleared, meaning content was present, so the primary
    // constructor is used. Otherwise the reflective constructor applies content's default.
    if (mask0 == -2) {
      val result = CustomerDetailRsp(
          content = content
      )
      localResult = result
    } else {
      val localConstructor: Constructor<CustomerDetailRsp>? = this.constructorRef
          ?: CustomerDetailRsp::class.java.getDeclaredConstructor(
          CustomerDetailContent::class.java,
          Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      val result = localConstructor!!.newInstance(
          content,
          mask0,
          null
      )
      localResult = result
    }
    // An absent key leaves whatever the constructed object already holds for that property. A key
    // present with a null value still overwrites it with null.
    if (mask1 and (1 shl 0) != 0) {
      localResult.code = code
    }
    if (mask1 and (1 shl 1) != 0) {
      localResult.err = err
    }
    if (mask2 != 0) {
      localResult.message = message
    }
    return localResult
  }

  /**
   * All four names are written every time, with null values passed through to the adapters.
   */
  override fun toJson(writer: JsonWriter, value_: CustomerDetailRsp?) {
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
