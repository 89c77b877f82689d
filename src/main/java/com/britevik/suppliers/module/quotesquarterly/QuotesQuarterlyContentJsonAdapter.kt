/*
 * Converts QuotesQuarterlyContent to and from a JSON object holding paging counters and a list of
 * QuotesQuarterly rows. The five Int fields share one boxed-Int converter, and the list uses a
 * List<QuotesQuarterly> converter; both are built once from Moshi. Reading records in a bitmask
 * which of the six keys appeared, and that mask decides between the plain constructor and a
 * reflectively found defaults constructor. Writing emits all six keys in declaration order.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class QuotesQuarterlyContentJsonAdapter(moshi: Moshi) : JsonAdapter<QuotesQuarterlyContent>() {

  private val options: JsonReader.Options = JsonReader.Options.of("currentPage",
      "currentSize", "list", "sizePerPage", "total", "totalPage")

  /**
   * The boxed Integer type lets a JSON null decode to a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "currentPage")

  /**
   * The parameterized type keeps the element type, so each list element is decoded by the
   * QuotesQuarterly converter.
   */
  private val nullableListOfQuotesQuarterlyAdapter: JsonAdapter<List<QuotesQuarterly>?> = moshi.adapter<List<QuotesQuarterly>>(Types.newParameterizedType(List::class.java, QuotesQuarterly::class.java), emptySet(), "list")

  @Volatile
  private var constructorRef: Constructor<QuotesQuarterlyContent>? = null

  override fun fromJson(reader: JsonReader): QuotesQuarterlyContent {
    reader.beginObject()
    var currentPage: Int? = null
    var currentSize: Int? = null
    var list: List<QuotesQuarterly>? = null
    var sizePerPage: Int? = null
    var total: Int? = null
    var totalPage: Int? = null
    // Bits 0 to 5 stand for the six constructor parameters in order. A bit still set means the key
    // was absent and the default applies.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currentPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          currentSize = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          list = nullableListOfQuotesQuarterlyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          sizePerPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          total = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          totalPage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // An unknown key is skipped together with its value, so the reader stays aligned on the
          // next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -64 is -1 with the low six bits cleared, meaning every key was seen. For example, if only
    // list and total are present, the mask is -1 & ~4 & ~16 = -21, so the else branch runs and the
    // other four fields take their defaults.
    return if (mask0 == -64) {
      QuotesQuarterlyContent(
          currentPage = currentPage,
          currentSize = currentSize,
          list = list,
          sizePerPage = sizePerPage,
          total = total,
          totalPage = totalPage
      )
    } else {
      // The parameter types must match the synthetic constructor exactly: six boxed fields with
      // the erased List, then the int mask and the marker. The result is cached after the first
      // lookup.
      val localConstructor: Constructor<QuotesQuarterlyContent> = this.constructorRef ?: QuotesQuarterlyContent::class.java.getDeclaredConstructor(
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          List::class.java,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          currentPage,
          currentSize,
          list,
          sizePerPage,
          total,
          totalPage,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: QuotesQuarterlyContent?) {
    // A null value is refused, so callers that need null output wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentPage")
    nullableIntAdapter.toJson(writer, value_.currentPage)
    writer.name("currentSize")
    nullableIntAdapter.toJson(writer, value_.currentSize)
    writer.name("list")
    nullableListOfQuotesQuarterlyAdapter.toJson(writer, value_.list)
    writer.name("sizePerPage")
    nullableIntAdapter.toJson(writer, value_.sizePerPage)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.name("totalPage")
    nullableIntAdapter.toJson(writer, value_.totalPage)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(QuotesQuarterlyContent)"

}
