/*
 * Reads and writes OrderCardInfoRsp. "content" goes through the constructor and is tracked by bit
 * 0 of mask0. "code", "err" and "message" are assigned to the built object afterwards, each only
 * if its key appeared.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderCardInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<OrderCardInfoRsp>() {
  /**
   * Index 0 feeds the constructor; indexes 1 to 3 are assigned after construction.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val cardInfosAdapter: JsonAdapter<ArrayList<OrderCardInfo>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, OrderCardInfo::class.java),
      emptySet(), "content")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  @Volatile
  private var constructorRef: Constructor<OrderCardInfoRsp>? = null

  /**
   * 38 is the length of "GeneratedJsonAdapter(OrderCardInfoRsp)".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OrderCardInfoRsp").append(')') }

  override fun fromJson(reader: JsonReader): OrderCardInfoRsp {
    var content: ArrayList<OrderCardInfo>? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var mask0 = -1
    // These flags stand in for mask bits for properties outside the constructor; without them an
    // absent key would overwrite the object's existing value with null.
    var codeSet = false
    var errSet = false
    var messageSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = cardInfosAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = stringAdapter.fromJson(reader)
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
    val result: OrderCardInfoRsp
    // Equal only when "content" was read; a body with just "code" leaves mask0 at -1, so content
    // keeps its default.
    if (mask0 == 0xfffffffe.toInt()) {
      result = OrderCardInfoRsp(
          content = content
      )
    } else {
      val localConstructorRef = this.constructorRef
      val constructor: Constructor<OrderCardInfoRsp>
      if (localConstructorRef == null) {
        constructor = OrderCardInfoRsp::class.java.getDeclaredConstructor(ArrayList::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructor
      } else {
        constructor = localConstructorRef
      }
      result = constructor.newInstance(content, mask0, null)
    }
    // Runs after construction, so present keys override whatever the constructor set, and absent
    // ones are left untouched.
    return result.apply {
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

  /**
   * All four names are written in options order; a null value is refused.
   */
  override fun toJson(writer: JsonWriter, value: OrderCardInfoRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    cardInfosAdapter.toJson(writer, value.content)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("err")
    stringAdapter.toJson(writer, value.err)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
