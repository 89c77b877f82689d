/*
 * Converts a JSON object with an optional "messageId" string into BroadCastSignReadContent and
 * back. fromJson reads the object once and records in a bit mask which constructor parameters were
 * present. It then either calls the constructor directly or passes the mask to the defaults
 * constructor, which it finds by reflection and caches in constructorRef. toJson writes the single
 * field under the same name.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BroadCastSignReadContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<BroadCastSignReadContent>() {
  /**
   * selectName returns a key's position in this list, so index 0 must match the when branch in
   * fromJson; any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("messageId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "messageId")

  @Volatile
  private var constructorRef: Constructor<BroadCastSignReadContent>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("BroadCastSignReadContent").append(')') }

  override fun fromJson(reader: JsonReader): BroadCastSignReadContent {
    var messageId: String? = null
    // All bits start set, meaning "use the default"; reading messageId clears bit 0, even when the
    // JSON value is null, so an explicit null overrides the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For the input {} the mask stays -1 with bit 0 still set, so the defaults constructor
    // supplies messageId's default instead of null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BroadCastSignReadContent(
          messageId = messageId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BroadCastSignReadContent> =
          this.constructorRef ?:
          BroadCastSignReadContent::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults; the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          messageId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BroadCastSignReadContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messageId")
    nullableStringAdapter.toJson(writer, value_.messageId)
    writer.endObject()
  }
}
