/*
 * Converts BusinessOpportunitiesResp to and from a JSON object with the keys content, code, err
 * and message, using converters built once from the Moshi instance. Reading collects every known
 * key first and builds the object from content alone. Only then does it assign code, err and
 * message, so those three must be settable after construction. Writing emits all four keys in a
 * fixed order.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class BusinessOpportunitiesRespJsonAdapter(moshi: Moshi) : JsonAdapter<BusinessOpportunitiesResp>() {

  /**
   * The index of each name here is what selectName returns, so branches 0 to 3 below must keep
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

  private val nullableBusinessOpportunitiesContentAdapter: JsonAdapter<BusinessOpportunitiesContent?> = moshi.adapter<BusinessOpportunitiesContent>(BusinessOpportunitiesContent::class.java, emptySet(), "content")

  /**
   * One string converter is shared by code, err and message.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java, emptySet(), "code")

  /**
   * Holds the reflective handle to the synthetic defaults constructor, which is looked up on the
   * first read that needs it and then reused.
   */
  @Volatile
  private var constructorRef: Constructor<BusinessOpportunitiesResp>? = null

  override fun fromJson(reader: JsonReader): BusinessOpportunitiesResp {
    reader.beginObject()
    var content: BusinessOpportunitiesContent? = null
    var code: String? = null
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    // All bits start set, meaning the constructor default should be used. Reading content clears
    // bit 0, so -2 means the key was present, even as JSON null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableBusinessOpportunitiesContentAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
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

    val result: BusinessOpportunitiesResp
    if (mask0 == -2) {
      result = BusinessOpportunitiesResp(
          content = content
      )
    } else {
      // Content was absent, so the synthetic constructor receives the mask and a null marker and
      // applies the class's own default for content.
      val localConstructor: Constructor<BusinessOpportunitiesResp> = this.constructorRef ?: BusinessOpportunitiesResp::class.java.getDeclaredConstructor(BusinessOpportunitiesContent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      result = localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }

    // The Set flags tell an absent key apart from an explicit JSON null, so an absent key leaves
    // the value the class gives itself.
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

  override fun toJson(writer: JsonWriter, value_: BusinessOpportunitiesResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableBusinessOpportunitiesContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BusinessOpportunitiesResp)"
}
