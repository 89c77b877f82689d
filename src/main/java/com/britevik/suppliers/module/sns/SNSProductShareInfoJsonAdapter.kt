/*
 * Moshi adapter converting SNSProductShareInfo to and from a JSON object keyed title, shareUrl and
 * tagList. fromJson collects each recognised key into a local, skipping unknown keys, and passes
 * all three to the constructor. Because every field defaults to null and is passed straight
 * through, no presence flags are needed: a missing key and a JSON null both end as null.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SNSProductShareInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SNSProductShareInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "shareUrl", "tagList")

  /**
   * Shared by title and shareUrl; the "title" argument only names the field in Moshi error
   * messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableMutableListOfStringAdapter: JsonAdapter<MutableList<String>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "tagList")

  override fun toString(): String = "GeneratedJsonAdapter(SNSProductShareInfo)"

  override fun fromJson(reader: JsonReader): SNSProductShareInfo {
    var title: String? = null
    var shareUrl: String? = null
    var tagList: MutableList<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A repeated key overwrites the earlier value, since each match simply reassigns its
        // local.
        0 -> title = this.nullableStringAdapter.fromJson(reader)
        1 -> shareUrl = this.nullableStringAdapter.fromJson(reader)
        2 -> tagList = this.nullableMutableListOfStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SNSProductShareInfo(
      title = title,
      shareUrl = shareUrl,
      tagList = tagList
    )
  }

  override fun toJson(writer: JsonWriter, value_: SNSProductShareInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value_.title)
    writer.name("shareUrl")
    this.nullableStringAdapter.toJson(writer, value_.shareUrl)
    writer.name("tagList")
    this.nullableMutableListOfStringAdapter.toJson(writer, value_.tagList)
    writer.endObject()
  }
}
