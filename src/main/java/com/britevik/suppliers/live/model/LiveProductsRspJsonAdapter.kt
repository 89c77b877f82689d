/*
 * Converts between JSON objects and LiveProductsRsp. fromJson decodes content through a list
 * adapter, and code, err and message through one shared nullable string adapter. It builds the
 * object from content, then assigns the other three as properties, but only for keys that
 * appeared. toJson always writes the four keys in the same order.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveProductsRspJsonAdapter(moshi: Moshi) : JsonAdapter<LiveProductsRsp>() {

  private val options: JsonReader.Options =
      JsonReader.Options.of("content", "code", "err", "message")

  private val nullableListOfLiveProductAdapter: JsonAdapter<List<LiveProduct>?> =
      moshi.adapter(
          Types.newParameterizedType(MutableList::class.java, LiveProduct::class.java),
          emptySet(),
          "content"
      )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<LiveProductsRsp>? = null

  /**
   * The capacity 37 equals the result's length: 21 prefix characters, 15 for the name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("LiveProductsRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): LiveProductsRsp {
    var content: List<LiveProduct>? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // These flags tell an absent key apart from one sent as JSON null: an absent key keeps the
    // value the constructor gave, while an explicit null overwrites it.
    var codeSet = false
    var err_set = false
    var message_set = false

    // Only "content" is a constructor parameter with a default value
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name not listed, whose value is
      // then skipped; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableListOfLiveProductAdapter.fromJson(reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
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
    // With bit 0 cleared the mask is 0xfffffffe and the plain constructor is used; if content was
    // absent the mask stays -1, and the default-argument constructor applies content's declared
    // default instead of the null passed.
    return if (mask == 0xfffffffe.toInt()) {
      LiveProductsRsp(
          content = content
      ).apply {
        if (codeSet) {
          this.code = code
        }
        if (err_set) {
          this.err = err
        }
        if (message_set) {
          this.message = message
        }
      }
    } else {
      // The reflective constructor is cached in a volatile field; two first calls may both look it
      // up, but either result serves.
      val localConstructor: Constructor<LiveProductsRsp> = this.constructorRef ?: kotlin.run {
        val constructorList = LiveProductsRsp::class.java.getDeclaredConstructor(
            MutableList::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        val constructor = constructorList
        this.constructorRef = constructor
        constructor
      }
      localConstructor.newInstance(
          content,
          mask,
          null
      ).apply {
        if (codeSet) {
          this.code = code
        }
        if (err_set) {
          this.err = err
        }
        if (message_set) {
          this.message = message
        }
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: LiveProductsRsp?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null fields are written with nullValue, so the writer's serializeNulls setting decides
    // whether their keys appear.
    writer.name("content")
    nullableListOfLiveProductAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
