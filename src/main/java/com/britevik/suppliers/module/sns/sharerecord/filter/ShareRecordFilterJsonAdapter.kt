/*
 * Reads and writes ShareRecordFilter as a JSON object with the keys data, title and type. The data
 * list is delegated to the Moshi adapter for List<ShareRecordFilterItem>, so each item goes
 * through that item's own adapter. Found keys are tracked in a bit mask that selects the
 * constructor, and toJson writes all three keys in order.
 */
package com.britevik.suppliers.module.sns.sharerecord.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ShareRecordFilterJsonAdapter(moshi: Moshi) : JsonAdapter<ShareRecordFilter>() {
  /**
   * Indices 0, 1 and 2 map to data, title and type in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "title", "type")

  private val nullableListOfShareRecordFilterItemAdapter: JsonAdapter<List<ShareRecordFilterItem>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java, ShareRecordFilterItem::class.java),
      emptySet(), "data")

  /**
   * One string adapter serves both title and type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Looked up by reflection on the first read that misses any key, then reused by later reads.
   */
  @Volatile
  private var constructorRef: Constructor<ShareRecordFilter>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ShareRecordFilter").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ShareRecordFilter {
    var data: List<ShareRecordFilterItem>? = null
    var title: String? = null
    var type: String? = null
    // Every bit starts set, meaning use the default. Found keys clear bit 0, 1 or 2.
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null or an empty array still clears bit 0, so data counts as present.
            data = nullableListOfShareRecordFilterItemAdapter.fromJson(reader)
            mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
            title = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
            type = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all three keys the mask is 0xfffffff8. If only title is missing, bit 1 stays set,
    // giving 0xfffffffa, and title takes its default.
    return if (mask == 0xfffffff8.toInt()) {
      ShareRecordFilter(
          data = data,
          title = title,
          type = type
      )
    } else {
      // The default-argument constructor takes the three fields, the mask and a null marker.
      val localConstructor: Constructor<ShareRecordFilter> = this.constructorRef ?:
          ShareRecordFilter::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          data,
          title,
          type,
          mask,
          null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ShareRecordFilter?) {
    if (value_ == null) {
      // Null input throws; wrapping the adapter with nullSafe() lets it write JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfShareRecordFilterItemAdapter.toJson(writer, value_.data)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
