/*
 * Maps JSON objects with liveStartTime, liveStatus, shareUrl, tagList and title to and from
 * SnsLiveShareInfoVO. The four string keys share one nullable String adapter, while tagList uses
 * an adapter built for the parameterized type List<String>. fromJson tracks which of the five keys
 * appeared in a bitmask. When all five appeared, it calls the data class constructor; otherwise it
 * calls a reflected constructor that takes the mask and fills the missing parameters with the
 * class defaults. That reflected constructor is cached in constructorRef after its first lookup.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsLiveShareInfoVOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SnsLiveShareInfoVO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("liveStartTime", "liveStatus",
      "shareUrl", "tagList", "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "liveStartTime")

  /**
   * Types.newParameterizedType keeps String as the element type, so Moshi resolves an adapter that
   * reads and writes each list element as a string.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tagList")

  /**
   * 40 is 21 for the prefix with its opening parenthesis, 18 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SnsLiveShareInfoVO").append(')')
  }

  @Volatile
  private var constructorRef: Constructor<SnsLiveShareInfoVO>? = null

  override fun fromJson(reader: JsonReader): SnsLiveShareInfoVO {
    var liveStartTime: String? = null
    var liveStatus: String? = null
    var shareUrl: String? = null
    var tagList: List<String>? = null
    var title: String? = null
    // Bits 0 to 4 follow the options order, and reading a key clears its bit, so reading all five
    // gives -32, while reading only tagList and title gives -1 & ~8 & ~16 = -25, leaving the three
    // other string parameters to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            liveStartTime = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1.inv())
        }
        1 -> {
            liveStatus = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (2.inv())
        }
        2 -> {
            shareUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (4.inv())
        }
        3 -> {
            tagList = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and (8.inv())
        }
        4 -> {
            title = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (16.inv())
        }
        -1 -> {
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five fields present: no defaults needed
    if (mask0 == -32) {
        return SnsLiveShareInfoVO(
            liveStartTime = liveStartTime,
            liveStatus = liveStatus,
            shareUrl = shareUrl,
            tagList = tagList,
            title = title
        )
    }
    // Generic types are erased in the reflected signature, so the tagList parameter is matched by
    // the raw List class, and the trailing Int and marker select the constructor that applies
    // defaults for set mask bits.
    val localConstructor = constructorRef.let {
      it ?: SnsLiveShareInfoVO::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
    }
    // The final null fills the marker parameter, which exists only to give this constructor a
    // distinct signature.
    return localConstructor.newInstance(
        liveStartTime,
        liveStatus,
        shareUrl,
        tagList,
        title,
        mask0,
        null
    )
  }

  /**
   * Every key is written in declaration order, and a null tagList is passed to the list adapter as
   * null rather than turned into an empty array.
   */
  override fun toJson(writer: JsonWriter, value_: SnsLiveShareInfoVO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("liveStartTime")
    nullableStringAdapter.toJson(writer, value_.liveStartTime)
    writer.name("liveStatus")
    nullableStringAdapter.toJson(writer, value_.liveStatus)
    writer.name("shareUrl")
    nullableStringAdapter.toJson(writer, value_.shareUrl)
    writer.name("tagList")
    nullableListOfStringAdapter.toJson(writer, value_.tagList)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
