/*
 * Converts SnsFeaturedVideoLiveData to and from a JSON object with Moshi, handing each field to an
 * adapter that is fetched once in the constructor. fromJson accepts keys in any order and records
 * which of the nine keys it saw in a bit mask. If every key was present, it calls the plain
 * constructor. Otherwise it calls Kotlin's synthetic defaults constructor, which is found by
 * reflection and cached in constructorRef.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsFeaturedVideoLiveDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SnsFeaturedVideoLiveData>() {
  /**
   * The when branches in fromJson depend on this order, because selectName returns a key's
   * position in this list; reordering it alone would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hasLiveProduct", "hasShare",
      "liveStatus", "picUrl", "shareItemId", "shareUrl", "snsLiveShareInfoVO", "tagName", "title")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasLiveProduct")

  /**
   * This one adapter serves all six String fields, not only liveStatus.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "liveStatus")

  private val nullableSnsLiveShareInfoVOAdapter: JsonAdapter<SnsLiveShareInfoVO?> =
      moshi.adapter(SnsLiveShareInfoVO::class.java, emptySet(), "snsLiveShareInfoVO")

  /**
   * Holds the reflective constructor once it has been found. Volatile makes it visible across
   * threads, and a race between threads can only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SnsFeaturedVideoLiveData>? = null

  /**
   * The capacity of 46 is exactly the result length: a 21-character prefix, the 24-character class
   * name and one parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SnsFeaturedVideoLiveData").append(')') }

  override fun fromJson(reader: JsonReader): SnsFeaturedVideoLiveData {
    var hasLiveProduct: Boolean? = null
    var hasShare: Boolean? = null
    var liveStatus: String? = null
    var picUrl: String? = null
    var shareItemId: String? = null
    var shareUrl: String? = null
    var snsLiveShareInfoVO: SnsLiveShareInfoVO? = null
    var tagName: String? = null
    var title: String? = null
    // The mask starts with every bit set, and reading a key clears the bit at that key's option
    // index. A key whose value is JSON null still clears its bit, so the null replaces the
    // constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          hasLiveProduct = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hasShare = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          liveStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          picUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          shareItemId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          shareUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          snsLiveShareInfoVO = nullableSnsLiveShareInfoVOAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          tagName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // For an unknown key, selectName returns -1 without consuming the name, so both the name
          // and its value must be skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This holds only when all nine low bits were cleared, that is, when every key appeared.
    if (mask0 == 0xfffffe00.toInt()) {
      return SnsFeaturedVideoLiveData(
          hasLiveProduct,
          hasShare,
          liveStatus,
          picUrl,
          shareItemId,
          shareUrl,
          snsLiveShareInfoVO,
          tagName,
          title
      )
    } else {
      // The synthetic constructor uses the default for each parameter whose bit is still set. For
      // example, a body with only title leaves mask0 at 0xfffffeff, so the first eight parameters
      // take their defaults.
      val localConstructor: Constructor<SnsFeaturedVideoLiveData> =
          this.constructorRef ?:
      SnsFeaturedVideoLiveData::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, SnsLiveShareInfoVO::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
      return localConstructor.newInstance(
          hasLiveProduct,
          hasShare,
          liveStatus,
          picUrl,
          shareItemId,
          shareUrl,
          snsLiveShareInfoVO,
          tagName,
          title,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SnsFeaturedVideoLiveData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine names are written in the same fixed order on every call, even when their values are
    // null.
    writer.beginObject()
    writer.name("hasLiveProduct")
    nullableBooleanAdapter.toJson(writer, value_.hasLiveProduct)
    writer.name("hasShare")
    nullableBooleanAdapter.toJson(writer, value_.hasShare)
    writer.name("liveStatus")
    nullableStringAdapter.toJson(writer, value_.liveStatus)
    writer.name("picUrl")
    nullableStringAdapter.toJson(writer, value_.picUrl)
    writer.name("shareItemId")
    nullableStringAdapter.toJson(writer, value_.shareItemId)
    writer.name("shareUrl")
    nullableStringAdapter.toJson(writer, value_.shareUrl)
    writer.name("snsLiveShareInfoVO")
    nullableSnsLiveShareInfoVOAdapter.toJson(writer, value_.snsLiveShareInfoVO)
    writer.name("tagName")
    nullableStringAdapter.toJson(writer, value_.tagName)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
