/*
 * Converts ProductListRsp to and from JSON via Moshi, treating content as a list of
 * ProductInfoForChatting and code, err and message as nullable strings. Parsing gathers each known
 * key into a local and skips unknown keys together with their values. It then creates the object,
 * using the plain constructor when content was seen and the defaults constructor otherwise. The
 * three string fields are applied afterwards through their setters.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductListRspJsonAdapter(moshi: Moshi) : JsonAdapter<ProductListRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

  /**
   * The list type is built with newParameterizedType so that Moshi resolves an adapter for the
   * ProductInfoForChatting elements rather than for a raw list.
   */
  private val nullableListOfProductInfoForChattingAdapter: JsonAdapter<List<ProductInfoForChatting>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductInfoForChatting::class.java), emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ProductListRsp>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductListRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductListRsp {
    var content: List<ProductInfoForChatting>? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null

    reader.beginObject()
    var codeFlag = false
    var errFlag = false
    var messageFlag = false
    // Example: a body that holds only code leaves mask0 at -1, so the defaults constructor runs
    // with bit 0 set and content takes its declared default of null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // content
          content = nullableListOfProductInfoForChattingAdapter.fromJson(reader)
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
      ProductListRsp(
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ProductListRsp::class.java.getDeclaredConstructor(
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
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

  /**
   * A null input throws instead of producing JSON null, and each of the four names is handed to
   * the writer, with its value delegated to the matching adapter.
   */
  override fun toJson(writer: JsonWriter, value_: ProductListRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableListOfProductInfoForChattingAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
