/*
 * Converts MyReplys to and from a JSON object with the keys replyCount and replyList. fromJson
 * clears one bit of a mask for each key it finds. If both keys are present it calls the
 * constructor directly. Otherwise it calls the cached synthetic defaults constructor, so MyReplys'
 * defaults fill the gaps. toJson writes both properties. The list elements go through the adapter
 * Moshi supplies for MyReply.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyReplysJsonAdapter(moshi: Moshi) : JsonAdapter<MyReplys>() {
  private val options: JsonReader.Options = JsonReader.Options.of("replyCount",
      "replyList")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "replyCount")

  /**
   * Each element of the list is read and written by the adapter this Moshi instance provides for
   * MyReply.
   */
  private val nullableListOfMyReplyAdapter: JsonAdapter<MutableList<MyReply>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, MyReply::class.java),
      emptySet(), "replyList")

  @Volatile
  private var constructorRef: Constructor<MyReplys>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "MyReplys" + ")"

  override fun fromJson(reader: JsonReader): MyReplys {
    var replyCount: Int? = 0
    // Starts as null, but when the key is absent its mask bit stays set and MyReplys' default
    // empty ArrayList is used instead.
    var replyList: MutableList<MyReply>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          replyCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("replyCount", "replyCount", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          // Unlike replyCount, a JSON null is accepted here and still clears the bit. So
          // "replyList": null yields a null list, not the empty default.
          replyList = nullableListOfMyReplyAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means bits 0 and 1 are both cleared. A body with only replyCount gives -2 and a body with
    // only replyList gives -3, and both go through the defaults constructor.
    if (mask == -4) {
      // All parameters with defaults are set.
      return MyReplys(
          replyCount = replyCount!!,
          replyList = replyList
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
      MyReplys::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          MutableList::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          /* p1 = */ replyCount,
          /* p2 = */ replyList,
          /* p3 = */ mask,
          /* p4 = */ null)
    }
  }

  /**
   * A null value_ throws before anything is written. Otherwise both keys are always written,
   * replyList even when it is null.
   */
  override fun toJson(writer: JsonWriter, value_: MyReplys?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("replyCount")
    intAdapter.toJson(writer, value_.replyCount)
    writer.name("replyList")
    nullableListOfMyReplyAdapter.toJson(writer, value_.replyList)
    writer.endObject()
  }
}
