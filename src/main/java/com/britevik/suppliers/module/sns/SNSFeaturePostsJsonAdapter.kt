/*
 * Converts between JSON objects and SNSFeaturePosts with Moshi. One int adapter serves all five
 * counts, and a list adapter handles the posts using whatever adapter Moshi supplies for
 * FeaturePost. fromJson clears one of six mask bits for each known field it reads. It then uses
 * the mask to choose between a direct constructor call and one that fills in defaults. toJson
 * writes all six names in a fixed order.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SNSFeaturePostsJsonAdapter(moshi: Moshi) : JsonAdapter<SNSFeaturePosts>() {
  /**
   * The indexes in this list, 0 to 5, are what selectName returns, and they line up with the when
   * branches and mask bits 0x01 to 0x20.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currentPage", "totalPage",
      "sizePerPage", "currentSize", "total", "snsOrderPublishItemVOList")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "currentPage")

  private val nullableListOfFeaturePostAdapter: JsonAdapter<List<FeaturePost>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FeaturePost::class.java),
      emptySet(), "snsOrderPublishItemVOList")

  /**
   * Found by parameter types, ending with the mask int and the default marker, the first time it
   * is needed, and cached after that.
   */
  @Volatile
  private var constructorRef: Constructor<SNSFeaturePosts>? = null

  /**
   * Capacity 37 is the exact length of the built text: 21 for the prefix, 15 for the class name
   * and 1 for the bracket.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SNSFeaturePosts").append(')') }

  override fun fromJson(reader: JsonReader): SNSFeaturePosts {
    var result: SNSFeaturePosts? = null
    var currentPage: Int? = 0
    var totalPage: Int? = 0
    var sizePerPage: Int? = 0
    var currentSize: Int? = 0
    var total: Int? = 0
    var snsOrderPublishItemVOList: List<FeaturePost>? = null
    // Starts with all bits set and reading a field clears its bit, so bits left set in the low six
    // name the fields that default.
    var mask = -1
    reader.beginObject()

    while (true) {
      if (!reader.hasNext()) {
        reader.endObject()
        break
      }

      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for any count throws instead of defaulting to 0.
          currentPage = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentPage", "currentPage", reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          totalPage = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPage", "totalPage", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          sizePerPage = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizePerPage", "sizePerPage", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          currentSize = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentSize", "currentSize", reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          total = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          // There is no null check here: an explicit JSON null stores a null list and clears the
          // bit, so the empty-list default is not applied; only a missing name yields the default.
          snsOrderPublishItemVOList = this.nullableListOfFeaturePostAdapter.fromJson(reader)
          mask = mask and 0x00000020.inv()
        }
      }
    }

    // Example: JSON holding only currentPage and the list gives mask 0xffffffde, which leaves bits
    // 1 to 4 set, so the constructor below resets totalPage, sizePerPage, currentSize and total to
    // 0.
    if (mask == 0xffffffc0.toInt()) {
      // All parameters present, can call statically
      result = SNSFeaturePosts(
          currentPage = currentPage!!,
          totalPage = totalPage!!,
          sizePerPage = sizePerPage!!,
          currentSize = currentSize!!,
          total = total!!,
          snsOrderPublishItemVOList = snsOrderPublishItemVOList
      )
    } else {
      // Missing parameters, locate appropriate constructor
      val localConstructor = constructorRef
          ?: SNSFeaturePosts::class.java.getDeclaredConstructor(
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              List::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

      // Invoke the found constructor with subset of parameters substituted by defaults
      result = localConstructor.newInstance(
          currentPage,
          totalPage,
          sizePerPage,
          currentSize,
          total,
          snsOrderPublishItemVOList,
          mask,
          null
      )
    }

    return result
  }

  override fun toJson(writer: JsonWriter, value_: SNSFeaturePosts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("currentPage")
    this.intAdapter.toJson(writer, value_.currentPage)
    writer.name("totalPage")
    this.intAdapter.toJson(writer, value_.totalPage)
    writer.name("sizePerPage")
    this.intAdapter.toJson(writer, value_.sizePerPage)
    writer.name("currentSize")
    this.intAdapter.toJson(writer, value_.currentSize)
    writer.name("total")
    this.intAdapter.toJson(writer, value_.total)
    writer.name("snsOrderPublishItemVOList")
    this.nullableListOfFeaturePostAdapter.toJson(writer, value_.snsOrderPublishItemVOList)
    writer.endObject()

  }
}
