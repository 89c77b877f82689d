/*
 * Converts CurrentUser to and from a JSON object with four string keys, all handled by one shared
 * String adapter. fromJson reads the object once, stores each known key and clears that key's bit
 * in a mask. It then uses the plain constructor if all four keys were seen, or a reflective one
 * that gives unseen keys their empty defaults. toJson always writes all four keys in the same
 * order.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CurrentUserJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentUser>() {
  /**
   * The position of each name sets the selectName result (0 to 3) that fromJson matches, so
   * reordering names needs matching case and bit changes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("visitorId", "name", "isSupplier",
      "country")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "visitorId")

  @Volatile
  private var constructorRef: Constructor<CurrentUser>? = null


  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CurrentUser").append(')') }

  override fun fromJson(reader: JsonReader): CurrentUser {
    var visitorId: String? = null
    var name: String? = null
    var isSupplier: String? = null
    var country: String? = null
    // Starts with every bit set, meaning all parameters default; bits 0 to 3 stand for visitorId,
    // name, isSupplier and country.
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their whole value, even nested ones, instead of
          // failing the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws a JsonDataException because the property is a non-null String; if a
          // key repeats, the last value wins.
          visitorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visitorId",
              "visitorId", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          isSupplier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSupplier",
              "isSupplier", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
              "country", reader)
          mask = mask and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Example: with only name and country present the mask is 0xffffffff with bits 1 and 3
    // cleared, which is 0xfffffff5; bits 0 and 2 stay set, so visitorId and isSupplier get ""
    // through the mask constructor.
    if (mask == 0xfffffff0.toInt()) {
      return CurrentUser(visitorId as String, name as String, isSupplier as String, country as
          String)
    } else {
      val localConstructor: Constructor<CurrentUser>? = this.constructorRef
      val constructor: Constructor<CurrentUser> = localConstructor ?:
          CurrentUser::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Unread parameters are passed as null, and the mask bits make the constructor replace them
      // with defaults; the trailing null fills the marker parameter.
      return constructor.newInstance(visitorId, name, isSupplier, country, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: CurrentUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("visitorId")
    stringAdapter.toJson(writer, value_.visitorId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("isSupplier")
    stringAdapter.toJson(writer, value_.isSupplier)
    writer.name("country")
    stringAdapter.toJson(writer, value_.country)
    writer.endObject()
  }
}
