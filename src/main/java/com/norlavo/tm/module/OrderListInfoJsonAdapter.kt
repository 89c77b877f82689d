/*
 * Converts OrderListInfo to and from JSON using three keys, each tied to one constructor parameter
 * and one mask bit. When all three keys are read the ordinary constructor is used. Otherwise the
 * cached reflective default-argument constructor receives the mask, so missing keys keep their
 * defaults.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderListInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderListInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "totalPage")

  private val itemsAdapter: JsonAdapter<ArrayList<OrderCardInfo>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, OrderCardInfo::class.java),
      emptySet(), "items")

  /**
   * The boxed Integer class gives an Int? adapter, shared by total and totalPage.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "total")

  @Volatile
  private var constructorRef: Constructor<OrderListInfo>? = null

  /**
   * 35 matches the length of "GeneratedJsonAdapter(OrderListInfo)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OrderListInfo").append(')') }

  override fun fromJson(reader: JsonReader): OrderListInfo {
    var items: ArrayList<OrderCardInfo>? = null
    var total: Int? = null
    var totalPage: Int? = null
    // Bits 0, 1 and 2 stand for items, total and totalPage; each read clears its bit, even for a
    // JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          items = itemsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          total = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          totalPage = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three bits were cleared; {"items":[]} alone gives 0xfffffffe, so total
    // and totalPage come from their defaults.
    return if (mask0 == 0xfffffff8.toInt()) {
      OrderListInfo(
          items = items,
          total = total,
          totalPage = totalPage
      )
    } else {
      val localConstructorRef = this.constructorRef
      val constructor: Constructor<OrderListInfo>
      if (localConstructorRef == null) {
        // Types must match exactly: the two Int? parameters are boxed Integer, while the mask is a
        // primitive int.
        constructor = OrderListInfo::class.java.getDeclaredConstructor(ArrayList::class.java,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructor
      } else {
        constructor = localConstructorRef
      }
      constructor.newInstance(items, total, totalPage, mask0, null)
    }
  }

  /**
   * Emits all three names in order; a null value throws.
   */
  override fun toJson(writer: JsonWriter, value: OrderListInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    itemsAdapter.toJson(writer, value.items)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("totalPage")
    intAdapter.toJson(writer, value.totalPage)
    writer.endObject()
  }
}
