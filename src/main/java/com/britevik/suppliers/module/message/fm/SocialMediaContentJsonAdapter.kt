/*
 * Converts SocialMediaContent to and from a JSON object whose only recognised key is "profiles",
 * and hands the list itself to a Moshi adapter for List<SocialMedia>. Reading walks the object's
 * names, matches them against a fixed options table and skips any other key. Writing always emits
 * that one key.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class SocialMediaContentJsonAdapter(moshi: Moshi) : JsonAdapter<SocialMediaContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("profiles")

  /**
   * Resolved once at construction from the given Moshi instance, so each list element is converted
   * by whatever adapter that instance has for SocialMedia.
   */
  private val nullableListOfSocialMediaAdapter: JsonAdapter<List<SocialMedia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SocialMedia::class.java),
      emptySet(), "profiles")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SocialMediaContent").append(')') }

  override fun fromJson(reader: JsonReader): SocialMediaContent {
    reader.beginObject()
    var profiles: List<SocialMedia>? = null
    // Tells an explicit "profiles": null, which yields SocialMediaContent(null), apart from an
    // absent key, which yields the no-argument constructor's default.
    var profilesSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          profiles = nullableListOfSocialMediaAdapter.fromJson(reader)
          profilesSet = true
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "profiles" falls back to the constructor's default value.
    return if (profilesSet) {
      SocialMediaContent(
          profiles
      )
    } else {
      SocialMediaContent()
    }
  }

  override fun toJson(writer: JsonWriter, value_: SocialMediaContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("profiles")
    nullableListOfSocialMediaAdapter.toJson(writer, value_.profiles)
    writer.endObject()
  }
}
