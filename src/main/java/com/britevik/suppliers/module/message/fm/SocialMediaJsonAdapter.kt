/*
 * Converts SocialMedia to and from a JSON object with the string keys "url" and "service", using
 * one shared String adapter for both. Reading rejects a JSON null for either key and lets an
 * absent key take the constructor default. Writing always emits both keys, url first and then
 * service.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SocialMediaJsonAdapter(moshi: Moshi) : JsonAdapter<SocialMedia>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "service")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SocialMedia").append(')') }

  override fun fromJson(reader: JsonReader): SocialMedia {
    reader.beginObject()
    var url: String? = null
    var service: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Indices 0 and 1 follow the order of the names in options; a JSON null here throws a
        // JsonDataException naming the property and the reader path instead of storing null.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)

        1 -> service = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("service",
            "service", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing properties fall back to the constructor's default values.
    return when {
      url != null && service != null -> SocialMedia(url, service)
      url != null -> SocialMedia(url = url)
      service != null -> SocialMedia(service = service)
      else -> SocialMedia()
    }
  }

  override fun toJson(writer: JsonWriter, value_: SocialMedia?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("service")
    stringAdapter.toJson(writer, value_.service)
    writer.endObject()
  }
}
