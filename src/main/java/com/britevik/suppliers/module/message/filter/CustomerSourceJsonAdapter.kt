/*
 * Converts CustomerSource to and from a JSON object with the fields "key" and "value". fromJson
 * matches each name against options by index, decodes it with the shared nullable String adapter,
 * and marks the field as seen by clearing one bit of mask0. That mask then chooses between the
 * direct constructor and a reflective defaults constructor that is looked up once and cached.
 * toJson writes both names every time, null values included.
 */
package com.britevik.suppliers.module.message.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [CustomerSource].
 */
class CustomerSourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerSource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "key")

  @Volatile
  private var constructorRef: Constructor<CustomerSource>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CustomerSource").append(')') }

  override fun fromJson(reader: JsonReader): CustomerSource {
    var key: String? = null
    var value: String? = null
    // All bits start set, with bit 0 for key and bit 1 for value; a cleared bit means the field
    // came from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, so this matches only when both names appeared;
    // for example, {"key":"a"} leaves mask0 at 0xfffffffe and takes the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters were present, using fast constructor.
      return CustomerSource(
          key = key,
          value = value
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor = constructorRef ?:
          CustomerSource::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the defaults constructor which arguments to replace with their declared
      // defaults, which is null for a missing field here.
      return localConstructor.newInstance(
          key,
          value,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CustomerSource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)

    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)

    writer.endObject()
  }
}
