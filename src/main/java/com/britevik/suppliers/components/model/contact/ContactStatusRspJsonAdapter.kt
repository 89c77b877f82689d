/*
 * Parses and writes ContactStatusRsp through Moshi. Only content is a constructor parameter. code,
 * err and message are properties from BaseResponse, so fromJson collects them first and assigns
 * them after construction, and only when their names appeared. Unknown names are skipped, and the
 * defaults-aware constructor is found by reflection once and cached.
 */
package com.britevik.suppliers.components.model.contact

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactStatusRspJsonAdapter(moshi: Moshi) : JsonAdapter<ContactStatusRsp>() {
  /**
   * The indexes 0 to 3 returned by selectName follow this order, and the when branches in fromJson
   * depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableContactStatusAdapter: JsonAdapter<ContactStatus?> =
      moshi.adapter(ContactStatus::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ContactStatusRsp>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ContactStatusRsp").append(')') }

  override fun fromJson(reader: JsonReader): ContactStatusRsp {
    var content: ContactStatus? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // mask0 tracks only the constructor parameter content. mask1 to mask3 become 1 once code, err
    // or message is read, so an absent key leaves the value BaseResponse set at construction
    // instead of overwriting it with null.
    var mask0 = -1
    var mask1 = 0
    var mask2 = 0
    var mask3 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableContactStatusAdapter.fromJson(reader)
          // -2 is -1 with bit 0 cleared, which marks content as supplied.
          mask0 = (-2).toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask1 = 0x00000001
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          mask2 = 0x00000001
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask3 = 0x00000001
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe equals -2, so the plain constructor runs only when content appeared in the
    // object.
    return if (mask0 == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      val result = ContactStatusRsp(
          content = content
      )

      if (mask1 != 0) {
        result.code = code
      }

      if (mask2 != 0) {
        result.err = err
      }

      if (mask3 != 0) {
        result.message = message
      }
      result
    } else {
      // Here mask0 is still -1, so the synthetic constructor gives content its default of null.
      val localConstructor: Constructor<ContactStatusRsp> = this.constructorRef ?:
          ContactStatusRsp::class.java.getDeclaredConstructor(ContactStatus::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          /* DefaultConstructorMarker */ null
      ).apply {
        // The inherited fields are assigned after construction, in the same way as the branch
        // above.
        if (mask1 != 0) {
          this.code = code
        }
        if (mask2 != 0) {
          this.err = err
        }
        if (mask3 != 0) {
          this.message = message
        }
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: ContactStatusRsp?) {
    // The adapter accepts only non-null values. A caller that needs to write null must wrap the
    // adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // content is written through the ContactStatus adapter, so it nests as an object. Whether null
    // values appear depends on the writer's serializeNulls setting.
    writer.name("content")
    nullableContactStatusAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    // message is read here and set in fromJson.
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
