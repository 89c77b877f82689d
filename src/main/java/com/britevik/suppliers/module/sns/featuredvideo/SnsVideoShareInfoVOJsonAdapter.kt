/*
 * Converts SnsVideoShareInfoVO to and from JSON objects with Moshi. fromJson matches each key
 * against a fixed list of options, passes the value to a nullable String or List<String> adapter,
 * and records in a bitmask which keys appeared. That mask then decides between the plain
 * constructor and a cached reflective constructor that fills in defaults. toJson writes the three
 * properties back in a fixed order.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SnsVideoShareInfoVOJsonAdapter(moshi: Moshi) :
    JsonAdapter<SnsVideoShareInfoVO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("shareUrl", "tagList", "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shareUrl")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tagList")

  /**
   * Filled in on the first partial read and reused after that; it is volatile so that a stored
   * constructor is visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<SnsVideoShareInfoVO>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SnsVideoShareInfoVO").append(')') }

  override fun fromJson(reader: JsonReader): SnsVideoShareInfoVO {
    var shareUrl: String? = null
    var tagList: List<String>? = null
    var title: String? = null
    // Starts with every bit set. Bits 0, 1 and 2 are cleared when shareUrl, tagList or title is
    // read, even if the JSON value for that key is null.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      var index = 0
      index = reader.selectName(options)
      when (index) {
        0 -> {
          shareUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          tagList = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }}
    reader.endObject()
    // This is true only when all three keys appeared. Example: {"title":"a"} leaves the mask as
    // ~4, so the else branch runs, and bits 0 and 1 tell the defaults constructor to use the
    // declared defaults for shareUrl and tagList.
    if (mask == 0b0111.inv()) {
      return SnsVideoShareInfoVO(
        shareUrl = shareUrl,
        tagList = tagList,
        title = title
      )
    } else {
      val localConstructor = constructorRef
          ?: SnsVideoShareInfoVO::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also{ constructorRef = it }
      return localConstructor.newInstance(shareUrl, tagList, title, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SnsVideoShareInfoVO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shareUrl")
    nullableStringAdapter.toJson(writer, value_.shareUrl)
    writer.name("tagList")
    nullableListOfStringAdapter.toJson(writer, value_.tagList)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
