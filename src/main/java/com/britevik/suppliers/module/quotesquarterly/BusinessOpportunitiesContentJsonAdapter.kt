/*
 * Reads and writes BusinessOpportunitiesContent as a JSON object with the keys currentPage, list
 * and sizePerPage. fromJson sends each known key's value to the Int or list adapter, skips unknown
 * keys and records the keys it saw in a bit mask. When all three keys appear it calls the plain
 * constructor. Otherwise it passes the mask to a defaults constructor, which it finds once by
 * reflection and then caches.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BusinessOpportunitiesContentJsonAdapter(moshi: Moshi) : JsonAdapter<BusinessOpportunitiesContent>() {
  /**
   * The index of each name here is what selectName returns, so the when branches below must keep
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currentPage", "list",
      "sizePerPage")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "currentPage")

  private val nullableListOfBusinessOpportunitiesAdapter: JsonAdapter<List<BusinessOpportunities>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java, BusinessOpportunities::class.java),
      emptySet(), "list")

  /**
   * Cached after the first lookup; if two threads race here, each looks it up and stores the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<BusinessOpportunitiesContent>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("BusinessOpportunitiesContent").append(')') }

  override fun fromJson(reader: JsonReader): BusinessOpportunitiesContent {
    var currentPage: Int? = null
    var list: List<BusinessOpportunities>? = null
    var sizePerPage: Int? = null
    // Starts with every bit set; reading key i clears bit i, even when that key's value is JSON
    // null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currentPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          list = nullableListOfBusinessOpportunitiesAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          sizePerPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has bits 0 to 2 clear, so only input with all three keys matches; for example,
    // {"list":[]} alone leaves mask0 as 0xfffffffd and takes the reflective path.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      BusinessOpportunitiesContent(
          currentPage,
          list,
          sizePerPage)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BusinessOpportunitiesContent> =
          this.constructorRef ?:
              BusinessOpportunitiesContent::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              List::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each low bit still set in mask0 marks a parameter that keeps its declared default; the
      // final null fills the marker parameter.
      localConstructor.newInstance(
          currentPage,
          list,
          sizePerPage,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: BusinessOpportunitiesContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentPage")
    nullableIntAdapter.toJson(writer, value_.currentPage)
    writer.name("list")
    nullableListOfBusinessOpportunitiesAdapter.toJson(writer, value_.list)
    writer.name("sizePerPage")
    nullableIntAdapter.toJson(writer, value_.sizePerPage)
    writer.endObject()
  }
}
