/*
 * Converts SupervisionUpload to and from a JSON object with a single photoId key. fromJson reads
 * keys in any order, skips unknown ones, and records in a bitmask whether photoId arrived. That
 * mask picks either the plain constructor or the Kotlin defaults constructor, which is looked up
 * by reflection and cached in constructorRef. toJson writes the key back.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupervisionUploadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupervisionUpload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("photoId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "photoId")

  @Volatile
  private var constructorRef: Constructor<SupervisionUpload>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SupervisionUpload").append(')') }

  override fun fromJson(reader: JsonReader): SupervisionUpload {
    var photoId: String? = null
    // All bits set means no parameter has been supplied yet; reading photoId clears bit 0, so -1
    // becomes -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          photoId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffe.toInt()) {
      SupervisionUpload(
        photoId = photoId
      )
    } else {
      // Reached when photoId was absent: the mask still has bit 0 set, so the defaults constructor
      // gives photoId its declared default.
      val localConstructor = constructorRef ?:
          SupervisionUpload::class.java.getDeclaredConstructor(
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { constructorRef = it }
      localConstructor.newInstance(
          photoId,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws rather than being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: SupervisionUpload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photoId")
    nullableStringAdapter.toJson(writer, value_.photoId)
    writer.endObject()
  }
}
