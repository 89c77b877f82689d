/*
 * Converts between JSON objects and FeaturePost with Moshi. fromJson reads names in any order,
 * skips unknown ones and clears one mask bit for each known field it reads. The mask then picks
 * either the plain constructor or a cached reflective one that supplies defaults for absent
 * fields. toJson writes all four fields in a fixed order.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeaturePostJsonAdapter(moshi: Moshi) : JsonAdapter<FeaturePost>() {
  /**
   * The positions in this list are the indexes selectName returns, so they must match the when
   * branches and mask bits below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("publishUrl", "picUrl",
      "publishId", "hasShare")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "publishUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasShare")

  /**
   * Looked up on the first object with missing fields and reused after that; volatile so a value
   * stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<FeaturePost>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("FeaturePost").append(')') }

  override fun fromJson(reader: JsonReader): FeaturePost {
    var result: FeaturePost? = null
    var publishUrl: String? = null
    var picUrl: String? = null
    var publishId: String? = null
    var hasShare: Boolean? = false
    // All bits start set and reading a field clears its bit, so bits still set among the low four
    // mark fields that take their defaults.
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
          // An explicit JSON null for any field throws here rather than falling back to the
          // default; a repeated name just overwrites the earlier value.
          publishUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishUrl", "publishUrl", reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          picUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picUrl", "picUrl", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          publishId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishId", "publishId", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          hasShare = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasShare", "hasShare", reader)
          mask = mask and 0x00000008.inv()
        }
      }
    }

    // Example: JSON with only publishUrl and hasShare leaves mask 0xfffffff6, with bits 1 and 2
    // still set, so the constructor below gives picUrl and publishId their defaults even though it
    // receives null for them.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters present, can call statically
      result = FeaturePost(
          publishUrl = publishUrl!!,
          picUrl = picUrl!!,
          publishId = publishId!!,
          hasShare = hasShare!!
      )
    } else {
      // Missing parameters, locate appropriate constructor
      val localConstructor = constructorRef
          ?: FeaturePost::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

      // Invoke the found constructor with subset of parameters substituted by defaults
      result = localConstructor.newInstance(
          publishUrl,
          picUrl,
          publishId,
          hasShare,
          mask,
          null
      )
    }

    return result
  }

  override fun toJson(writer: JsonWriter, value_: FeaturePost?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("publishUrl")
    this.stringAdapter.toJson(writer, value_.publishUrl)
    writer.name("picUrl")
    this.stringAdapter.toJson(writer, value_.picUrl)
    writer.name("publishId")
    this.stringAdapter.toJson(writer, value_.publishId)
    writer.name("hasShare")
    this.booleanAdapter.toJson(writer, value_.hasShare)
    writer.endObject()

  }
}
