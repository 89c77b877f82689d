/*
 * Reads and writes ShareRecordFilterItem as a JSON object with the string keys key and value.
 * fromJson records which keys it found in a bit mask, and the mask picks the constructor. toJson
 * writes both keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.sharerecord.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ShareRecordFilterItemJsonAdapter(moshi: Moshi) : JsonAdapter<ShareRecordFilterItem>() {
  /**
   * The index order here is what the when branches in fromJson test against: key is 0 and value is
   * 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "key")

  /**
   * Filled on the first read that misses a key. If two first reads run at once, each may do the
   * reflective lookup, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<ShareRecordFilterItem>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ShareRecordFilterItem").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ShareRecordFilterItem {
    var key: String? = null
    var value: String? = null
    // All bits start set, and a set bit means that parameter takes its Kotlin default. Each key
    // found clears its own bit, and an explicit JSON null still counts as found.
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    // A repeated key overwrites the earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            key = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
            value = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys seen the mask is 0xfffffffc and the plain constructor runs. If only key is
    // seen, the mask stays 0xfffffffe, so value falls back to its default of null.
    return if (mask == 0xfffffffc.toInt()) {
      ShareRecordFilterItem(
          key = key,
          value = value
      )
    } else {
      // This is Kotlin's default-argument constructor: it takes the fields, the mask and a marker
      // that is passed as null.
      val localConstructor: Constructor<ShareRecordFilterItem> = this.constructorRef ?:
          ShareRecordFilterItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          key,
          value,
          mask,
          null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ShareRecordFilterItem?) {
    if (value_ == null) {
      // A null input throws instead of writing JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
