/*
 * Converts ExpressRfqRsp objects to and from JSON with four keys. Only content goes through the
 * constructor, and bit 0 of mask0 tracks whether it was read. code, err and message are read into
 * locals and assigned to the built object afterwards, but only for keys that actually appeared.
 * All four values may be JSON null, and toJson writes the four keys in the order of options.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExpressRfqRspJsonAdapter(moshi: Moshi) : JsonAdapter<ExpressRfqRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

  /**
   * Reads and writes content as a list of ExpressRfq, delegating each element to the adapter the
   * Moshi instance supplies for ExpressRfq.
   */
  private val nullableListOfExpressRfqAdapter: JsonAdapter<List<ExpressRfq>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExpressRfq::class.java), emptySet(),
      "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ExpressRfqRsp>? = null

  override fun toString(): String = StringBuilder(35).append("GeneratedJsonAdapter(").append("ExpressRfqRsp").append(')').toString()

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): ExpressRfqRsp {
    var content: List<ExpressRfq>? = null
    var code: String? = null
    // The Set flags tell an absent key apart from one explicitly set to null, since both leave the
    // local variable null.
    var codeSet: Boolean = false
    var err: String? = null
    var errSet: Boolean = false
    var message: String? = null
    var messageSet: Boolean = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            content = nullableListOfExpressRfqAdapter.fromJson(reader)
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
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    val result = if (mask0 == 0xfffffffe.toInt()) {
      ExpressRfqRsp(
        content = content
      )
    } else {
      val localConstructor: Constructor<ExpressRfqRsp> = this.constructorRef ?: ExpressRfqRsp::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          content,
          mask0,
          null)
    }.apply {
      // These assignments run after construction, so a key that was present overwrites whatever
      // the object got from construction, while an absent key leaves that value untouched.
      if (codeSet) this.code = code
      if (errSet) this.err = err
      if (messageSet) this.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ExpressRfqRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableListOfExpressRfqAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
