/*
 * Converts JSON objects with eleven string keys to and from OrderProduct using Moshi. fromJson
 * matches each key against the options table, stores the value in a local, and clears the key's
 * bit in mask0. After the object ends, the mask decides the constructor. When all eleven keys are
 * present, the primary constructor takes every value. Otherwise a synthetic constructor, looked up
 * reflectively and cached in constructorRef, receives the mask so that absent keys take their
 * declared defaults. toJson writes every field back in the same fixed key order.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class OrderProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderProduct>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the 0 to
   * 10 branches and the bit assigned to each field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count", "price", "picUrl",
      "prodId", "currency", "prodName", "pricePackingUnit", "totalPrice", "orderSkuItems",
      "orderCardItemsName", "orderCardPieceName")

  /**
   * One nullable String adapter is shared by all eleven fields. "count" only labels the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "count")

  @Volatile
  private var constructorRef: Constructor<OrderProduct>? = null

  /**
   * The capacity 34 is 21 characters for the prefix, 12 for "OrderProduct" and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OrderProduct").append(')') }

  override fun fromJson(reader: JsonReader): OrderProduct {
    var count: String? = null
    var price: String? = null
    var picUrl: String? = null
    var prodId: String? = null
    var currency: String? = null
    var prodName: String? = null
    var pricePackingUnit: String? = null
    var totalPrice: String? = null
    var orderSkuItems: String? = null
    var orderCardItemsName: String? = null
    var orderCardPieceName: String? = null
    // Starts with all bits set. Bit n is cleared when key n is read, so a bit still set marks a
    // field that needs its default. A repeated key clears the same bit again, and its last value
    // wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            count = nullableStringAdapter.fromJson(reader)
            // A key present with a JSON null still clears its bit, so that field becomes null
            // instead of the empty-string default.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            price = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            picUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            prodId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            currency = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            prodName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            pricePackingUnit = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            totalPrice = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            orderSkuItems = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            orderCardItemsName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            orderCardPieceName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 has the low 11 bits cleared, which means every key was read. If only count and
    // price are read, mask0 is 0xfffffffc, so this test fails and bits 2 to 10 stay set for
    // defaults.
    val localResult = if (mask0 == 0xfffff800.toInt()) {
      // All parameters with defaults are set, invoke the primary constructor
      OrderProduct(
          count = count,
          price = price,
          picUrl = picUrl,
          prodId = prodId,
          currency = currency,
          prodName = prodName,
          pricePackingUnit = pricePackingUnit,
          totalPrice = totalPrice,
          orderSkuItems = orderSkuItems,
          orderCardItemsName = orderCardItemsName,
          orderCardPieceName = orderCardPieceName
      )
    } else {
      // The signature is the eleven String parameters followed by the int mask and the marker
      // type. It must match the synthetic constructor's parameter list exactly, or the lookup
      // throws.
      @Suppress("DEPRECATION_ERROR")
      val localConstructor: Constructor<OrderProduct> = this.constructorRef ?:
          OrderProduct::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Locals for absent keys are still null here. The constructor ignores them wherever the
      // matching mask bit is set and applies the default instead. The final null fills the marker
      // parameter.
      localConstructor.newInstance(
          count,
          price,
          picUrl,
          prodId,
          currency,
          prodName,
          pricePackingUnit,
          totalPrice,
          orderSkuItems,
          orderCardItemsName,
          orderCardPieceName,
          mask0,
          null
      )
    }
    return localResult
  }

  /**
   * A null value throws instead of writing JSON null, so callers wrap the adapter with nullSafe()
   * for nullable values. Null fields are written through the nullable String adapter under their
   * keys.
   */
  override fun toJson(writer: JsonWriter, value_: OrderProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    nullableStringAdapter.toJson(writer, value_.count)
    writer.name("price")
    nullableStringAdapter.toJson(writer, value_.price)
    writer.name("picUrl")
    nullableStringAdapter.toJson(writer, value_.picUrl)
    writer.name("prodId")
    nullableStringAdapter.toJson(writer, value_.prodId)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value_.currency)
    writer.name("prodName")
    nullableStringAdapter.toJson(writer, value_.prodName)
    writer.name("pricePackingUnit")
    nullableStringAdapter.toJson(writer, value_.pricePackingUnit)
    writer.name("totalPrice")
    nullableStringAdapter.toJson(writer, value_.totalPrice)
    writer.name("orderSkuItems")
    nullableStringAdapter.toJson(writer, value_.orderSkuItems)
    writer.name("orderCardItemsName")
    nullableStringAdapter.toJson(writer, value_.orderCardItemsName)
    writer.name("orderCardPieceName")
    nullableStringAdapter.toJson(writer, value_.orderCardPieceName)
    writer.endObject()
  }
}
