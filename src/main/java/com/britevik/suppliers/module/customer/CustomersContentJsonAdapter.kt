/*
 * Converts CustomersContent to and from JSON with Moshi and records in a bit mask which of its two
 * keys appeared. When both appear, the data-class constructor is called directly. Otherwise a
 * cached reflective handle to Kotlin's default-argument constructor fills the missing properties
 * from their declared defaults.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomersContentJsonAdapter(moshi: Moshi) : JsonAdapter<CustomersContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dataList", "total")

  private val nullableListOfCustomerInfoAdapter: JsonAdapter<List<CustomerInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CustomerInfo::class.java),
          emptySet(), "dataList")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  @Volatile
  private var constructorRef: Constructor<CustomersContent>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CustomersContent)"

  override fun fromJson(reader: JsonReader): CustomersContent {
    var mask0: Int = -1
    reader.beginObject()
    var dataList: List<CustomerInfo>? = null
    // total starts at 0 so that it can be unboxed into the int parameter when the key is absent
    // and the mask selects the default.
    var total: Int? = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null is kept as null and clears bit 0, so it replaces the empty-list default
          // instead of falling back to it.
          dataList = nullableListOfCustomerInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
              "total", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // With both bits cleared the mask is 0xfffffffc. For {"total":3} the mask stays 0xfffffffe, so
    // the reflective path runs and dataList becomes the empty ArrayList default.
    if (mask0 == 0xfffffffc.toInt()) {
      return CustomersContent(
          dataList = dataList,
          total = total!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CustomersContent> = this.constructorRef ?:
          CustomersContent::class.java.getDeclaredConstructor(List::class.java,
              Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      val localResult = localConstructor.newInstance(dataList, total, mask0, null)
      return localResult
    }
  }

  override fun toJson(writer: JsonWriter, value_: CustomersContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("dataList")
    nullableListOfCustomerInfoAdapter.toJson(writer, value_.dataList)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
