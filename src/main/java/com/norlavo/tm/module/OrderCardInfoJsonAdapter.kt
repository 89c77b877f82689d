/*
 * Converts between a JSON object and OrderCardInfo: "products" is read and written as a list of
 * OrderProduct, and the other thirteen keys as strings. Reading matches each key against the
 * options table and hands its value to the right adapter. It also clears one bit of a mask for
 * each key seen. At the end the mask picks either the plain constructor or a default-argument
 * constructor found by reflection and cached in constructorRef. Writing emits the same fourteen
 * names in the same order.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderCardInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderCardInfo>() {
  /**
   * Position in this list is the index selectName returns, and index i pairs with mask bit 1 shl
   * i, so the names, when branches and bits must be reordered together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("products", "orderType",
      "orderState", "sampleMark", "totalAmount", "orderStateMsg", "orderId", "orderBusinessId",
      "currencyTag", "orderTime", "assignState", "assignName", "orderReviewState", "frozenType")

  /**
   * Resolved once when the adapter is built and reused for every read and write of "products".
   */
  private val productsAdapter: JsonAdapter<ArrayList<OrderProduct>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, OrderProduct::class.java),
      emptySet(), "products")

  /**
   * One adapter serves all thirteen string fields, not just orderType.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderType")

  /**
   * Filled the first time a read lacks some key, then reused; volatile so other threads see the
   * stored value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<OrderCardInfo>? = null

  /**
   * 35 is exactly the length of "GeneratedJsonAdapter(OrderCardInfo)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OrderCardInfo").append(')') }

  override fun fromJson(reader: JsonReader): OrderCardInfo {
    var products: ArrayList<OrderProduct>? = null
    var orderType: String? = null
    var orderState: String? = null
    var sampleMark: String? = null
    var totalAmount: String? = null
    var orderStateMsg: String? = null
    var orderId: String? = null
    var orderBusinessId: String? = null
    var currencyTag: String? = null
    var orderTime: String? = null
    var assignState: String? = null
    var assignName: String? = null
    var orderReviewState: String? = null
    var frozenType: String? = null
    // Starts with all bits set and each key read clears its bit, so a bit still set after the loop
    // marks a parameter the JSON never supplied; a key present with a null value still clears its
    // bit, so null is passed instead of the default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // On a match selectName consumes the name, so each branch reads only the value; -1 leaves
      // the name unread, which is why that branch skips both name and value.
      when (reader.selectName(options)) {
        0 -> {
          products = productsAdapter.fromJson(reader)
          // If a key appears twice the later value wins and the bit simply stays cleared.
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          orderType = stringAdapter.fromJson(reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          orderState = stringAdapter.fromJson(reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          sampleMark = stringAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          totalAmount = stringAdapter.fromJson(reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          orderStateMsg = stringAdapter.fromJson(reader)
          mask = mask and 0x00000020.inv()
        }
        6 -> {
          orderId = stringAdapter.fromJson(reader)
          mask = mask and 0x00000040.inv()
        }
        7 -> {
          orderBusinessId = stringAdapter.fromJson(reader)
          mask = mask and 0x00000080.inv()
        }
        8 -> {
          currencyTag = stringAdapter.fromJson(reader)
          mask = mask and 0x00000100.inv()
        }
        9 -> {
          orderTime = stringAdapter.fromJson(reader)
          mask = mask and 0x00000200.inv()
        }
        10 -> {
          assignState = stringAdapter.fromJson(reader)
          mask = mask and 0x00000400.inv()
        }
        11 -> {
          assignName = stringAdapter.fromJson(reader)
          mask = mask and 0x00000800.inv()
        }
        12 -> {
          orderReviewState = stringAdapter.fromJson(reader)
          mask = mask and 0x00001000.inv()
        }
        13 -> {
          frozenType = stringAdapter.fromJson(reader)
          mask = mask and 0x00002000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffc000 is -1 with its low 14 bits cleared, which happens only when all fourteen keys
    // were read. For example, JSON with only "orderId" leaves 0xffffffbf and goes to the
    // reflective branch.
    if (mask == 0xffffc000.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return OrderCardInfo(
        products,
        orderType,
        orderState,
        sampleMark,
        totalAmount,
        orderStateMsg,
        orderId,
        orderBusinessId,
        currencyTag,
        orderTime,
        assignState,
        assignName,
        orderReviewState,
        frozenType
      )
    } else {
      val localConstructorRef = this.constructorRef
      val constructor: Constructor<OrderCardInfo>
      if (localConstructorRef == null) {
        // Fourteen property types, then the int mask and the marker type, the shape Kotlin gives
        // the constructor that fills in default arguments. Throws NoSuchMethodException if
        // OrderCardInfo's constructor no longer matches.
        constructor = OrderCardInfo::class.java.getDeclaredConstructor(ArrayList::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructor
      } else {
        constructor = localConstructorRef
      }
      // Call the synthetic constructor with positional arguments and the constructor marker
      return constructor.newInstance(
        products, 
        orderType, 
        orderState, 
        sampleMark, 
        totalAmount, 
        orderStateMsg, 
        orderId, 
        orderBusinessId, 
        currencyTag, 
        orderTime, 
        assignState, 
        assignName, 
        orderReviewState, 
        frozenType, 
        mask, 
        null
      )
    }
  }

  /**
   * A null value is refused; otherwise all fourteen names are written in options order.
   */
  override fun toJson(writer: JsonWriter, value: OrderCardInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    productsAdapter.toJson(writer, value.products)
    writer.name("orderType")
    stringAdapter.toJson(writer, value.orderType)
    writer.name("orderState")
    stringAdapter.toJson(writer, value.orderState)
    writer.name("sampleMark")
    stringAdapter.toJson(writer, value.sampleMark)
    writer.name("totalAmount")
    stringAdapter.toJson(writer, value.totalAmount)
    writer.name("orderStateMsg")
    stringAdapter.toJson(writer, value.orderStateMsg)
    writer.name("orderId")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("orderBusinessId")
    stringAdapter.toJson(writer, value.orderBusinessId)
    writer.name("currencyTag")
    stringAdapter.toJson(writer, value.currencyTag)
    writer.name("orderTime")
    stringAdapter.toJson(writer, value.orderTime)
    writer.name("assignState")
    stringAdapter.toJson(writer, value.assignState)
    writer.name("assignName")
    stringAdapter.toJson(writer, value.assignName)
    writer.name("orderReviewState")
    stringAdapter.toJson(writer, value.orderReviewState)
    writer.name("frozenType")
    stringAdapter.toJson(writer, value.frozenType)
    writer.endObject()
  }
}
