/*
 * Converts JSON objects with the keys content, code, err and message to and from OrderListInfoRsp
 * using Moshi. fromJson reads the object once, matching each key against the options table and
 * recording in flags which keys appeared. It then builds the instance. Only content is a
 * constructor argument, and its default applies through a cached reflective constructor when the
 * key is absent. code, err and message are assigned afterwards, and only when their keys were
 * present. toJson writes all four keys back in a fixed order, and one nullable String adapter
 * serves all three string fields.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class OrderListInfoRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderListInfoRsp>() {
  /**
   * selectName returns the index of a key in this table, so the order here must match the 0 to 3
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableOrderListInfoAdapter: JsonAdapter<OrderListInfo?> =
      moshi.adapter<OrderListInfo?>(OrderListInfo::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "code")

  /**
   * Looked up lazily on the first read that lacks content. Concurrent first calls may each look it
   * up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<OrderListInfoRsp>? = null

  /**
   * The capacity 38 is 21 characters for the prefix, 16 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OrderListInfoRsp").append(')') }

  override fun fromJson(reader: JsonReader): OrderListInfoRsp {
    var content: OrderListInfo? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // mask0 starts with every bit set, and bit 0 is cleared when content is read. mask1 to mask3
    // are plain present flags for the three properties set after construction.
    var mask0 = -1
    var mask1 = 0
    var mask2 = 0
    var mask3 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            content = nullableOrderListInfoAdapter.fromJson(reader)
            // A key that is present with a JSON null still clears the bit, so content becomes null
            // rather than its default.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            code = nullableStringAdapter.fromJson(reader)
            mask1 = 0x1
        }
        2 -> {
            err = nullableStringAdapter.fromJson(reader)
            mask2 = 0x1
        }
        3 -> {
            message = nullableStringAdapter.fromJson(reader)
            mask3 = 0x1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means only bit 0 was cleared, so content was read and the plain constructor can
    // take it directly.
    val localResult = if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the primary constructor
      OrderListInfoRsp(
          content = content
      )
    } else {
      @Suppress("DEPRECATION_ERROR")
      val localConstructor: Constructor<OrderListInfoRsp> = this.constructorRef ?:
          OrderListInfoRsp::class.java.getDeclaredConstructor(OrderListInfo::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The remaining set bit in mask0 tells the synthetic constructor to use the declared default
      // for content, and the trailing null fills its marker parameter.
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
    // Properties whose keys were absent keep whatever value the constructed object already holds,
    // so a missing key never overwrites it with null.
    return localResult.apply {
      if (mask1 != 0) {
        this.code = code
      }
      if (mask2 != 0) {
        this.err = err
      }
      if (mask3 != 0) {
        this.message = message
      }
    }
  }

  /**
   * A null value throws instead of writing JSON null, so callers need nullSafe() for nullable
   * values.
   */
  override fun toJson(writer: JsonWriter, value_: OrderListInfoRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableOrderListInfoAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
