/*
 * Converts Attachment to and from JSON with Moshi, sharing one nullable adapter per value type
 * across the six fields. fromJson clears one mask bit for each key it reads. It then uses the
 * plain constructor when all six keys appeared, and otherwise a cached reflective constructor that
 * applies the declared defaults of Attachment for the missing ones. toJson writes every field back
 * under its key.
 */
package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName : AttachmentJsonAdapter
 */
class AttachmentJsonAdapter(moshi: Moshi) : JsonAdapter<Attachment>() {
  /**
   * A key's index in this list is its selectName result, from name at 0 through img at 5, and
   * matches the mask bit that case clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "length",
      "serviceId", "url", "img")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "length")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "img")

  @Volatile
  private var constructorRef: Constructor<Attachment>? = null

  /**
   * Capacity 32 is the exact length of GeneratedJsonAdapter(Attachment).
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Attachment").append(')')
  }

  override fun fromJson(reader: JsonReader): Attachment {
    var mask = -1
    var name: String? = null
    var type: String? = null
    var length: Int? = null
    var serviceId: String? = null
    var url: String? = null
    var img: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          // Bit 0 marks name as read; a JSON null also clears it, so null replaces the
          // empty-string default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          length = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          serviceId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          img = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has the low six bits clear, meaning every key was present, so no default is
    // needed.
    if (mask == 0xffffffc0.toInt()) {
      return Attachment(
          name = name,
          type = type,
          length = length,
          serviceId = serviceId,
          url = url,
          img = img
      )
    }
    // Example: reading only name and url gives mask 0xffffffee; the bits still set, 1, 2, 3 and 5,
    // make type, length, serviceId and img take their declared defaults. The trailing null fills
    // the marker parameter.
    val localConstructor: Constructor<Attachment> =
        this.constructorRef ?:
    Attachment::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java, Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    return localConstructor.newInstance(
        name,
        type,
        length,
        serviceId,
        url,
        img,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Attachment?) {
    // Null is rejected here; callers that want null output must wrap the adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("length")
    nullableIntAdapter.toJson(writer, value_.length)
    writer.name("serviceId")
    nullableStringAdapter.toJson(writer, value_.serviceId)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("img")
    nullableBooleanAdapter.toJson(writer, value_.img)
    writer.endObject()
  }
}
