/*
 * Maps EndRoomContent to and from a JSON object with keys totalTime, maxOnline and totalVisitor,
 * each a non-null string. Parsing records which keys appeared as cleared bits in an int mask. A
 * full mask goes to the three-argument constructor, and any gap goes to a cached reflective
 * constructor that applies the class defaults.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EndRoomContentJsonAdapter(moshi: Moshi) : JsonAdapter<EndRoomContent>() {
  /**
   * The order here must match the 0, 1 and 2 branches and their bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("totalTime", "maxOnline",
      "totalVisitor")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "totalTime")

  /**
   * Filled on the first parse that lacks a key, so later partial objects skip the reflective
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<EndRoomContent>? = null


  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("EndRoomContent").append(')') }

  override fun fromJson(reader: JsonReader): EndRoomContent {
    var totalTime: String? = null
    var maxOnline: String? = null
    var totalVisitor: String? = null
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Rejects an explicit null with a JsonDataException rather than falling back to the
          // empty default.
          totalTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalTime",
              "totalTime", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          maxOnline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxOnline",
              "maxOnline", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          totalVisitor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalVisitor",
              "totalVisitor", reader)
          mask = mask and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 were all cleared, so every key was read. Example: if only
    // totalTime arrives, the mask ends as 0xfffffffe, and maxOnline and totalVisitor default to
    // "".
    if (mask == 0xfffffff8.toInt()) {
      return EndRoomContent(totalTime as String, maxOnline as String, totalVisitor as String)
    } else {
      val localConstructor: Constructor<EndRoomContent>? = this.constructorRef
      val constructor: Constructor<EndRoomContent> = localConstructor ?:
          EndRoomContent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
          also {
        this.constructorRef = it
      }
      // Null stands in for each unread argument until the mask bits swap in its default; the last
      // null fills the marker parameter.
      return constructor.newInstance(totalTime, maxOnline, totalVisitor, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: EndRoomContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("totalTime")
    stringAdapter.toJson(writer, value_.totalTime)
    writer.name("maxOnline")
    stringAdapter.toJson(writer, value_.maxOnline)
    writer.name("totalVisitor")
    stringAdapter.toJson(writer, value_.totalVisitor)
    writer.endObject()
  }
}
