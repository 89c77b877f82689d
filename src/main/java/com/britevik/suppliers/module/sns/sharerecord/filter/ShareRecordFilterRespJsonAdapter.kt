/*
 * Reads and writes ShareRecordFilterResp as JSON with the keys content, code, err and message.
 * Only content is a constructor parameter, so the mask covers just that field. The other three are
 * set on the built object, and only when their key appeared. toJson writes all four keys in a
 * fixed order.
 */
package com.britevik.suppliers.module.sns.sharerecord.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ShareRecordFilterRespJsonAdapter(moshi: Moshi) : JsonAdapter<ShareRecordFilterResp>() {
  /**
   * Indices 0 to 3 map to content, code, err and message in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableListOfShareRecordFilterAdapter: JsonAdapter<List<ShareRecordFilter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShareRecordFilter::class.java),
      emptySet(), "content")

  /**
   * One string adapter serves code, err and message.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ShareRecordFilterResp>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ShareRecordFilterResp").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ShareRecordFilterResp {
    var content: List<ShareRecordFilter>? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // Starting at -1 sets every bit. Only bit 0, for content, is ever cleared.
    var mask0 = -1
    // A flag is true only if its key appeared. A missing key leaves the field as constructed,
    // while an explicit null overwrites it with null.
    var code_set = false
    var err_set = false
    var message_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            content = nullableListOfShareRecordFilterAdapter.fromJson(reader)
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
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing content clears bit 0, giving 0xfffffffe, which selects the plain constructor.
    return if (mask0 == 0xfffffffe.toInt()) {
      ShareRecordFilterResp(
          content = content
      ).apply {
        if (code_set) { this.code = code }
        if (err_set) { this.err = err }
        if (message_set) { this.message = message }
      }
    } else {
      // Without content, mask0 stays -1 and content takes its default of null. The
      // default-argument constructor is looked up once and then cached.
      val localConstructor: Constructor<ShareRecordFilterResp> = this.constructorRef ?:
          ShareRecordFilterResp::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      ).apply {
        // The same conditional assignments run here, after the default-argument constructor.
        if (code_set) { this.code = code }
        if (err_set) { this.err = err }
        if (message_set) { this.message = message }
      }
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ShareRecordFilterResp?) {
    if (value_ == null) {
      // Null input throws instead of writing JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are written, with content first and the inherited fields after it.
    writer.beginObject()
    writer.name("content")
    nullableListOfShareRecordFilterAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
