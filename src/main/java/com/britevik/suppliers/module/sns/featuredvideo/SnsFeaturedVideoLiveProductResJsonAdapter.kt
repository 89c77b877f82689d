/*
 * Reads and writes SnsFeaturedVideoLiveProductRes, whose only constructor parameter is content,
 * while code, err and message are mutable properties inherited from BaseResponse. fromJson parses
 * content with the nested content adapter and the three strings with one shared nullable String
 * adapter. It builds the object first and assigns the inherited fields afterwards. One mask bit
 * records whether content was present, choosing between the plain constructor and a cached
 * reflected constructor that applies the default. toJson writes content, code, err and message in
 * that order.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsFeaturedVideoLiveProductResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SnsFeaturedVideoLiveProductRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableSnsFeaturedVideoLiveProductContentAdapter:
      JsonAdapter<SnsFeaturedVideoLiveProductContent?> =
      moshi.adapter(SnsFeaturedVideoLiveProductContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * 52 is 21 for the prefix with its opening parenthesis, 30 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("SnsFeaturedVideoLiveProductRes").append(')')
  }

  @Volatile
  private var constructorRef: Constructor<SnsFeaturedVideoLiveProductRes>? = null

  override fun fromJson(reader: JsonReader): SnsFeaturedVideoLiveProductRes {
    var content: SnsFeaturedVideoLiveProductContent? = null
    var code: String? = null
    // The Set flags separate an absent key from an explicit JSON null: a null still sets the flag
    // and is later assigned over whatever value the constructor left in the property.
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    // Only bit 0 is used, for content, so after parsing the mask is either -2 (content read, even
    // as null) or -1 (content absent, so its default applies).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            content = nullableSnsFeaturedVideoLiveProductContentAdapter.fromJson(reader)
            mask0 = mask0 and (1.inv())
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
    val localConstructor: Constructor<SnsFeaturedVideoLiveProductRes>?
    val result: SnsFeaturedVideoLiveProductRes
    when (mask0) {
      -2 -> result = SnsFeaturedVideoLiveProductRes(
          content = content
      )
      else -> {
        // Reached only when mask0 is still -1; the constructor taking the mask and marker is
        // looked up once and kept in constructorRef for later calls.
        localConstructor = constructorRef.let {
          it ?: SnsFeaturedVideoLiveProductRes::class.java.getDeclaredConstructor(
              SnsFeaturedVideoLiveProductContent::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        }
        result = localConstructor.newInstance(
            content,
            mask0,
            null
        )
      }
    }
    // Inherited fields are only assigned when present in the JSON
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

  override fun toJson(writer: JsonWriter, value_: SnsFeaturedVideoLiveProductRes?) {
    // Throws for a null root value, while each nullable property is written under its key, with
    // null handling left to the writer's serializeNulls setting.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableSnsFeaturedVideoLiveProductContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
