/*
 * Converts ShieldCustomerContent to and from JSON with Moshi, reading only the "dataList" key and
 * skipping any other name and its value. The list goes through a List<ShieldCustomer> adapter
 * built once in the constructor. fromJson uses a bit mask to record which fields arrived, then
 * builds the object with either the plain constructor or the cached defaults constructor. toJson
 * rejects a null value.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShieldCustomerContentJsonAdapter(
 moshi: Moshi
) : JsonAdapter<ShieldCustomerContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dataList")

  private val nullableListOfShieldCustomerAdapter: JsonAdapter<List<ShieldCustomer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ShieldCustomer::class.java), emptySet(), "dataList")

  /**
   * Marked volatile so a constructor found on one thread is seen by the others; a race only
   * repeats the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ShieldCustomerContent>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ShieldCustomerContent").append(')') }

  override fun fromJson(reader: JsonReader): ShieldCustomerContent {
    var dataList: List<ShieldCustomer>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          dataList = nullableListOfShieldCustomerAdapter.fromJson(reader)
          // A set bit marks a missing parameter, so clearing bit 0 records that dataList was read.
          // A JSON null also clears it, which gives a null list instead of the empty default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      return ShieldCustomerContent(
        dataList
      )
    }
    // Missing fields: use the synthetic defaults constructor so the declared default values apply
    val localConstructor: Constructor<ShieldCustomerContent> = this.constructorRef ?:
        ShieldCustomerContent::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter, and bit 0 still set in mask0 tells the
    // constructor to use dataList's declared empty default.
    return localConstructor.newInstance(
      dataList,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShieldCustomerContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dataList")
    nullableListOfShieldCustomerAdapter.toJson(writer, value_.dataList)
    writer.endObject()
  }
}
