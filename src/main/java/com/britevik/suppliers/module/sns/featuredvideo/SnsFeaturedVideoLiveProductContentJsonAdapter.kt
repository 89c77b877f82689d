/*
 * Converts SnsFeaturedVideoLiveProductContent to and from JSON with Moshi. fromJson reads the four
 * keys in any order, delegating to an Int adapter and a list adapter whose elements go through the
 * product type's own adapter. A bit mask records which keys appeared. When any key is missing, the
 * Kotlin defaults constructor is located by reflection and cached in constructorRef.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsFeaturedVideoLiveProductContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SnsFeaturedVideoLiveProductContent>() {
  /**
   * selectName returns the index in this list, which must stay aligned with the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currentPage", "data",
      "sizePerPage", "totalPage")

  /**
   * This one adapter serves currentPage, sizePerPage and totalPage.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "currentPage")

  /**
   * The parameterized List type makes Moshi build a list adapter that reads each element as
   * SnsFeaturedVideoLiveProduct.
   */
  private val nullableListOfSnsFeaturedVideoLiveProductAdapter:
      JsonAdapter<List<SnsFeaturedVideoLiveProduct>?> = moshi.adapter(Types.newParameterizedType(List::
      class.java, SnsFeaturedVideoLiveProduct::class.java), emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<SnsFeaturedVideoLiveProductContent>? = null

  /**
   * The capacity of 56 equals the result length: a 21-character prefix, the 34-character class
   * name and one parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("SnsFeaturedVideoLiveProductContent").append(')') }

  override fun fromJson(reader: JsonReader): SnsFeaturedVideoLiveProductContent {
    var currentPage: Int? = null
    var `data`: List<SnsFeaturedVideoLiveProduct>? = null
    var sizePerPage: Int? = null
    var totalPage: Int? = null
    // Each key read clears the bit at its option index, even when the value is JSON null; a bit
    // still set means that parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currentPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          `data` = nullableListOfSnsFeaturedVideoLiveProductAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          sizePerPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          totalPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // An unrecognised key is skipped together with its value and has no effect on the
          // result.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only a body with all four keys reaches the plain constructor.
    if (mask0 == 0xfffffff0.toInt()) {
      return SnsFeaturedVideoLiveProductContent(
          currentPage,
          `data`,
          sizePerPage,
          totalPage
      )
    } else {
      // For example, a body holding only data leaves mask0 at 0xfffffffd, so the other three
      // fields take their declared null defaults. The result equals reading explicit nulls.
      val localConstructor: Constructor<SnsFeaturedVideoLiveProductContent> =
          this.constructorRef ?:
      SnsFeaturedVideoLiveProductContent::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          List::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      return localConstructor.newInstance(
          currentPage,
          `data`,
          sizePerPage,
          totalPage,
          mask0,
          null
      )
    }
  }

  /**
   * Passing a null value throws, so nullable output requires wrapping this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: SnsFeaturedVideoLiveProductContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentPage")
    nullableIntAdapter.toJson(writer, value_.currentPage)
    writer.name("data")
    nullableListOfSnsFeaturedVideoLiveProductAdapter.toJson(writer, value_.`data`)
    writer.name("sizePerPage")
    nullableIntAdapter.toJson(writer, value_.sizePerPage)
    writer.name("totalPage")
    nullableIntAdapter.toJson(writer, value_.totalPage)
    writer.endObject()
  }
}
