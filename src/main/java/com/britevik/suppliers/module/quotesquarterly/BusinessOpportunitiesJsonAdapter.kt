/*
 * Reads and writes BusinessOpportunities as a JSON object with the keys title and url, both
 * handled by one nullable String adapter. fromJson clears one mask bit for each key it sees and
 * skips unknown keys. With both keys present it calls the constructor directly; otherwise it
 * passes the mask to a defaults constructor that it finds by reflection and caches.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BusinessOpportunitiesJsonAdapter(moshi: Moshi) : JsonAdapter<BusinessOpportunities>() {
  /**
   * The order here sets the indexes matched in fromJson: 0 is title and 1 is url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<BusinessOpportunities>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BusinessOpportunities").append(')') }

  override fun fromJson(reader: JsonReader): BusinessOpportunities {
    var title: String? = null
    var url: String? = null
    // Bit 0 tracks title and bit 1 tracks url; a cleared bit means that key was present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 clear; input holding only title leaves mask0 as 0xfffffffe, so
    // it takes the reflective path.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      BusinessOpportunities(
          title,
          url)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BusinessOpportunities> =
          this.constructorRef ?:
              BusinessOpportunities::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Any bit still set tells that constructor to use the default for that parameter.
      localConstructor.newInstance(
          title,
          url,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: BusinessOpportunities?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
