/*
 * Converts StatisticsBaseResponse to and from JSON with Moshi. fromJson matches each key by its
 * position in options and sends content to the StatisticsResponse adapter and the other keys to
 * the String adapter. It builds the object through a constructor, then assigns code, err and
 * message as properties. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StatisticsBaseResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<StatisticsBaseResponse>() {
  /**
   * Key order matters: selectName returns indexes 0 to 3 from this list, and the when in fromJson
   * branches on exactly those numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content",
      "code",
      "err",
      "message")

  private val nullableStatisticsResponseAdapter:
      JsonAdapter<StatisticsResponse?> =
      moshi.adapter(StatisticsResponse::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  /**
   * Caches the default-arguments constructor after its first lookup. It is volatile so other
   * threads see it, and a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StatisticsBaseResponse>? = null

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("StatisticsBaseResponse").append(')') }

  override fun fromJson(reader: JsonReader): StatisticsBaseResponse {
    var content: StatisticsResponse? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // A set bit means the matching defaultable parameter takes its default. Reading content clears
    // bit 0, turning -1 into -2.
    var mask = -1
    var codeSet = false
    var errSet = false
    var messageSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableStatisticsResponseAdapter.fromJson(reader)
          mask = mask and -2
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
      }
    }
    reader.endObject()
    val result: StatisticsBaseResponse
    // A mask of -2 means the content key appeared, even with a null value, so the plain
    // constructor receives it unchanged.
    if (mask == -2) {
      result = StatisticsBaseResponse(
          content
      )
    } else {
      var localConstructor: Constructor<StatisticsBaseResponse>? = constructorRef
      if (localConstructor == null) {
        localConstructor = StatisticsBaseResponse::class.java.getDeclaredConstructor(
            StatisticsResponse::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // If content was absent, the mask stays -1 and bit 0 is still set, so the constructor
      // ignores the null passed here and applies its own default.
      result = localConstructor.newInstance(
          content,
          mask,
          null
      )
    }
    // Only keys present in the JSON overwrite these properties; an absent key leaves the value the
    // constructor set.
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

  override fun toJson(writer: JsonWriter, value_: StatisticsBaseResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStatisticsResponseAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
