/*
 * Converts OrderDetailRsp to and from JSON. It reads content through the OrderDetail adapter and
 * the inherited code, err and message strings through one string adapter. Only content is a
 * constructor parameter, so it alone is tracked in a bitmask that picks between the plain
 * constructor and the cached default-argument constructor. The three inherited fields are set on
 * the built object afterwards. toJson writes all four keys.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderDetailRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDetailRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableOrderDetailAdapter: JsonAdapter<OrderDetail?> =
      moshi.adapter(OrderDetail::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<OrderDetailRsp>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OrderDetailRsp").append(')') }

  override fun fromJson(reader: JsonReader): OrderDetailRsp {
    var content: OrderDetail? = null
    var code: String? = null
    // Separate flags rather than mask bits, because these properties are not constructor
    // parameters and are assigned after construction.
    var codeSet: Boolean = false
    var err: String? = null
    var errSet: Boolean = false
    var message: String? = null
    var messageSet: Boolean = false
    // Only bit 0 is used, and it is cleared when content is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableOrderDetailAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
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
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means the content key was present, even with a null value; when the key is
    // absent, the default constructor runs with bit 0 set, so content takes its declared default
    // of null.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      OrderDetailRsp(
          content = content
      )
    } else {
      // Looked up once and cached in constructorRef; the trailing null in the call fills the
      // marker parameter.
      val constructor = constructorRef ?: OrderDetailRsp::class.java
          .getDeclaredConstructor(OrderDetail::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      constructor.newInstance(
          content,
          mask0,
          null
      )
    }
    // Inherited properties are assigned only when present in the JSON, even if null.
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

  override fun toJson(writer: JsonWriter, value_: OrderDetailRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableOrderDetailAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
