/*
 * Reads and writes ShareRecordProductHead as a JSON object with one optional "total" field.
 * fromJson notes in a bit mask whether "total" appeared. It builds the object directly when the
 * field is present, and otherwise uses a defaults constructor found by reflection and cached.
 * toJson always writes "total".
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ShareRecordProductHeadJsonAdapter(moshi: Moshi) :
  JsonAdapter<ShareRecordProductHead>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "total")

  /**
   * Volatile so a constructor cached by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<ShareRecordProductHead>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ShareRecordProductHead").append(')')
  }

  override fun fromJson(reader: JsonReader): ShareRecordProductHead {
    var total: Int? = null
    // All bits start set; bit 0 is cleared once "total" is read, even when its value is JSON null,
    // so an explicit null is kept rather than replaced by the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            total = nullableIntAdapter.fromJson(reader)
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
    // Example: with "total" present the mask is 0xfffffffe; an empty object leaves it at -1 and
    // takes the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      // Every parameter was read: invoke the primary constructor directly
      return ShareRecordProductHead(
          total = total,
      )
    } else {
        // Some parameters are missing: use the synthetic defaults constructor with the recorded mask
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ShareRecordProductHead> =
            this.constructorRef ?:
            ShareRecordProductHead::class.java.getDeclaredConstructor(kotlin.Int::class.javaObjectType,
            kotlin.Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // The mask is passed as the int argument; its set bit 0 makes the constructor apply the
        // default for total.
        return localConstructor.newInstance(
            total,
            mask0,
            /*DefaultConstructorMarker*/null
        )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ShareRecordProductHead?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
