/*
 * Reads and writes ProductInfoRsp objects as JSON with Moshi, using the keys content, code, err
 * and message. fromJson walks the object once, keeps each known value in a local, and records
 * which keys appeared. It then builds the instance through a constructor and copies code, err and
 * message onto it as mutable properties. content goes through a ProductCardInfo adapter taken from
 * the Moshi instance at construction, and the other three share one nullable String adapter.
 * toJson writes the same four keys in a fixed order.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<ProductInfoRsp>() {
  /**
   * The order of keys here fixes the indexes that selectName returns below: 0 is content, 1 code,
   * 2 err and 3 message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

  private val nullableProductCardInfoAdapter: JsonAdapter<ProductCardInfo?> =
      moshi.adapter(ProductCardInfo::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ProductInfoRsp>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductInfoRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductInfoRsp {
    var content: ProductCardInfo? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null

    reader.beginObject()
    var codeFlag = false
    var errFlag = false
    var messageFlag = false
    // Bit 0 stays set until content is read, and no other bit is ever cleared, so this mask can
    // only end as -1 or 0xfffffffe.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // content
          content = nullableProductCardInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // code
          code = nullableStringAdapter.fromJson(reader)
          codeFlag = true
        }
        2 -> {
          // err
          err = nullableStringAdapter.fromJson(reader)
          errFlag = true
        }
        3 -> {
          // message
          message = nullableStringAdapter.fromJson(reader)
          messageFlag = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ProductInfoRsp(
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: ProductInfoRsp::class.java.getDeclaredConstructor(ProductCardInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
    // These three fields are assigned after construction and only when their key appeared, so a
    // missing key keeps whatever the new object already holds, while an explicit JSON null
    // overwrites it.
    if (codeFlag) {
      result.code = code
    }
    if (errFlag) {
      result.err = err
    }
    if (messageFlag) {
      result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ProductInfoRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableProductCardInfoAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
