/*
 * Reads and writes BindingListRsp JSON. content goes through the constructor and is tracked by a
 * single mask bit. code, err and message are assigned as properties after construction, and only
 * when their names appeared, so absent ones keep whatever the new instance already holds. toJson
 * writes all four names, including nulls.
 */
package com.britevik.suppliers.module.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BindingListRspJsonAdapter(moshi: Moshi) : JsonAdapter<BindingListRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableListOfAccountAdapter: JsonAdapter<List<Account>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Account::class.java), emptySet(),
      "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<BindingListRsp>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BindingListRsp)"

  override fun fromJson(reader: JsonReader): BindingListRsp {
    var content: List<Account>? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // Only bit 0, for content, is used. It is cleared when content is read, even as null.
    var mask0 = -1
    // These flags separate an absent name from one sent as null, so only names present in the JSON
    // overwrite the properties.
    var setter_code = false
    var setter_err = false
    var setter_message = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableListOfAccountAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          setter_code = true
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          setter_err = true
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          setter_message = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -2, the value mask0 has when content was read. When content is missing, the
    // defaults constructor gives it its default of null.
    return if (mask0 == 0xfffffffe.toInt()) {
      BindingListRsp(
          content = content
      ).apply {
        if (setter_code) this.code = code
        if (setter_err) this.err = err
        if (setter_message) this.message = message
      }
    } else {
      // The defaults constructor takes content, the mask and a marker. It is cached the same way
      // as in AccountJsonAdapter.
      val localConstructor: Constructor<BindingListRsp> =
          this.constructorRef ?:
          BindingListRsp::class.java.getDeclaredConstructor(
          List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      ).apply {
        // Neither constructor takes these fields, so both paths assign them afterwards in the same
        // way.
        if (setter_code) this.code = code
        if (setter_err) this.err = err
        if (setter_message) this.message = message
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: BindingListRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableListOfAccountAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
