/*
 * Converts CustomersRsp to and from JSON with Moshi. Only content goes through the constructor,
 * which a one-bit mask chooses as in the other customer adapters. code, err and message belong to
 * the inherited BaseResponse and are assigned as properties after the object exists. Writing
 * passes all four keys to the writer in a fixed order.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomersRspJsonAdapter(moshi: Moshi) : JsonAdapter<CustomersRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

  private val nullableCustomersContentAdapter: JsonAdapter<CustomersContent?> =
      moshi.adapter(CustomersContent::class.java, emptySet(), "content")

  /**
   * This one nullable String adapter serves code, err and message alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<CustomersRsp>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CustomersRsp)"

  override fun fromJson(reader: JsonReader): CustomersRsp {
    var mask0: Int = -1
    reader.beginObject()
    var content: CustomersContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // The _set flags tell an absent key apart from an explicit JSON null, which a null local alone
    // cannot express.
    var code_set: Boolean = false
    var err_set: Boolean = false
    var message_set: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableCustomersContentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          code_set = true
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          err_set = true
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          message_set = true
        }
      }
    }
    reader.endObject()
    val localResult: CustomersRsp
    // Only bit 0 is tracked, so 0xfffffffe means content appeared, even as null. An object without
    // content is built through the reflective constructor with mask 0xffffffff, which leaves
    // content at its null default.
    if (mask0 == 0xfffffffe.toInt()) {
      localResult = CustomersRsp(
          content = content
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CustomersRsp> = this.constructorRef ?:
          CustomersRsp::class.java.getDeclaredConstructor(CustomersContent::class.java,
              Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localResult = localConstructor.newInstance(content, mask0, null)
    }
    // Inherited BaseResponse properties are only overwritten when present in the JSON
    if (code_set) {
      localResult.code = code
    }
    if (err_set) {
      // An explicit JSON null here replaces whatever value the object held after construction.
      localResult.err = err
    }
    if (message_set) {
      localResult.message = message
    }
    return localResult
  }

  /**
   * The inherited code, err and message are written after content, in the same order as the key
   * table.
   */
  override fun toJson(writer: JsonWriter, value_: CustomersRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("content")
    nullableCustomersContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
