/*
 * Reads and writes OrderProduct as a JSON object with three nullable string keys: name, picUrl and
 * prodNum. fromJson collects the values and marks each key it finds in a bitmask. It then builds
 * the object with the plain constructor, or with a cached reflected constructor that fills
 * declared defaults for any missing key. toJson writes all three keys in a fixed order.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderProductJsonAdapter(moshi: Moshi) : JsonAdapter<OrderProduct>() {
  /**
   * selectName returns each name's index here, so branches 0 to 2 below must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "picUrl", "prodNum")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * This is cached on the first parse that misses a key. Two threads making that first call at
   * once only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<OrderProduct>? = null

  /**
   * 34 is the exact length: 21 for the prefix, 12 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OrderProduct").append(')') }

  override fun fromJson(reader: JsonReader): OrderProduct {
    var name: String? = null
    var picUrl: String? = null
    var prodNum: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          picUrl = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          prodNum = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
      }
    }
    reader.endObject()
    // Every bit starts set and each key read clears one. Reading all three leaves 0xfffffff8,
    // while {"name":"a"} leaves 0xfffffffe, so picUrl and prodNum take their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return OrderProduct(
        name = name,
        picUrl = picUrl,
        prodNum = prodNum
      )
    } else {
      val localConstructor: Constructor<OrderProduct>? = this.constructorRef
      val constructorToUse: Constructor<OrderProduct> = localConstructor ?:
          OrderProduct::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return constructorToUse.newInstance(
        name,
        picUrl,
        prodNum,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OrderProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value_.name)
    writer.name("picUrl")
    this.nullableStringAdapter.toJson(writer, value_.picUrl)
    writer.name("prodNum")
    this.nullableStringAdapter.toJson(writer, value_.prodNum)
    writer.endObject()
  }
}
