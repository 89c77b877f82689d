/*
 * Parses the template-list response. content goes through the MailTemplateListContent adapter and
 * alone decides which constructor is used. code, err and message are inherited properties that are
 * assigned after construction. A flag per inherited key means only keys present in the JSON
 * overwrite the object's values, even when the JSON value is null. toJson emits all four keys.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MailTemplateListRspJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MailTemplateListRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableMailTemplateListContentAdapter:
      JsonAdapter<MailTemplateListContent?> = moshi.adapter<MailTemplateListContent?>(
      MailTemplateListContent::class.java, emptySet(), "content")

  /**
   * Shared by code, err and message; all three accept a JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<MailTemplateListRsp>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MailTemplateListRsp").append(')') }

  override fun fromJson(reader: JsonReader): MailTemplateListRsp {
    var content: MailTemplateListContent? = null
    var code: String? = null
    // Tracked apart from the mask because code, err and message are not constructor parameters.
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          content = nullableMailTemplateListContentAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())}
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true}
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          errSet = true}
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true}
      }
    }
    reader.endObject()
    // -2 is -1 with only bit 0 cleared, meaning content was present.
    return if (mask0 == -2) {
      MailTemplateListRsp(
        content = content
      )
    } else {
      // Takes content, the mask and the marker, and is used only when content is missing so that
      // its default applies.
      val localConstructorRef = constructorRef ?:
          MailTemplateListRsp::class.java.getDeclaredConstructor(MailTemplateListContent::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      localConstructorRef.newInstance(
          content,
          mask0,
          null
      )
    }.apply {
      // Runs on whichever instance was built, so present keys are assigned on both paths, and
      // absent ones keep the values BaseResponse gave them.
      if (codeSet) this.code = code
      if (errSet) this.err = err
      if (messageSet) this.message = message
    }
  }

  override fun toJson(writer: JsonWriter, value: MailTemplateListRsp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableMailTemplateListContentAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
