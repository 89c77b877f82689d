/*
 * Converts OrderDetail objects to and from JSON objects with Moshi, reading each of thirteen named
 * keys through one of three delegate adapters taken from the Moshi instance at construction.
 * fromJson records in a bitmask which keys appeared. When every key was present, it calls the
 * OrderDetail constructor directly. Otherwise it calls the Kotlin default-argument constructor by
 * reflection, so missing keys take their declared defaults, and it caches that constructor in a
 * volatile field after the first lookup. toJson writes all thirteen keys in a fixed order.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDetail>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson and the bit each branch clears must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("buyerName", "purchaseOrderNo",
      "orderNo", "itemTotal", "items", "photoSource", "photoTime", "itemUnit", "photoFinished",
      "operatorNo", "largePhotos", "smallPhotos", "pickupType")

  /**
   * One string adapter serves all ten string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "buyerName")

  private val nullableMutableListOfCommodityInfoAdapter:
      JsonAdapter<MutableList<CommodityInfo>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, CommodityInfo::class.java),
      emptySet(), "items")

  /**
   * Shared by largePhotos and smallPhotos.
   */
  private val nullableMutableListOfStringAdapter: JsonAdapter<MutableList<String>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "largePhotos")

  /**
   * Filled by the first fromJson call that has a missing key, so later such calls skip the
   * reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<OrderDetail>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("OrderDetail").append(')') }

  override fun fromJson(reader: JsonReader): OrderDetail {
    var buyerName: String? = null
    var purchaseOrderNo: String? = null
    var orderNo: String? = null
    var itemTotal: String? = null
    var items: MutableList<CommodityInfo>? = null
    var photoSource: String? = null
    var photoTime: String? = null
    var itemUnit: String? = null
    var photoFinished: String? = null
    var operatorNo: String? = null
    var largePhotos: MutableList<String>? = null
    var smallPhotos: MutableList<String>? = null
    var pickupType: String? = null
    // Starts with all 32 bits set, and each key read clears its own bit (index 0 clears bit 0,
    // index 12 clears bit 12), so a set bit among the low 13 marks a field absent from the JSON; a
    // JSON with only buyerName and items clears bits 0 and 4, leaving 0xffffffee.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so the field becomes null rather than its
          // default; a key given twice keeps its later value and leaves the mask unchanged.
          buyerName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          purchaseOrderNo = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          orderNo = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          itemTotal = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          items = nullableMutableListOfCommodityInfoAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          photoSource = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          photoTime = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          itemUnit = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          photoFinished = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          operatorNo = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          largePhotos = nullableMutableListOfStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          smallPhotos = nullableMutableListOfStringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          pickupType = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName discards the unmatched key and skipValue the value
          // after it, so the next loop turn starts at a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 has exactly the low 13 bits clear, which happens only when all thirteen keys were
    // read.
    if (mask == 0xffffe000.toInt()) {
      return OrderDetail(
          buyerName = buyerName,
          purchaseOrderNo = purchaseOrderNo,
          orderNo = orderNo,
          itemTotal = itemTotal,
          items = items,
          photoSource = photoSource,
          photoTime = photoTime,
          itemUnit = itemUnit,
          photoFinished = photoFinished,
          operatorNo = operatorNo,
          largePhotos = largePhotos,
          smallPhotos = smallPhotos,
          pickupType = pickupType
      )
    } else {
      // The synthetic constructor takes the thirteen fields, then the mask as an int and a marker
      // parameter; Kotlin gives defaults to the parameters whose mask bits are set, so the nulls
      // passed for missing fields are ignored.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<OrderDetail> =
          this.constructorRef ?:
          OrderDetail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, MutableList::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          MutableList::class.java, MutableList::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          buyerName,
          purchaseOrderNo,
          orderNo,
          itemTotal,
          items,
          photoSource,
          photoTime,
          itemUnit,
          photoFinished,
          operatorNo,
          largePhotos,
          smallPhotos,
          pickupType,
          mask,
          null
      )
    }
  }

  /**
   * Writes every key in the same order as options, including keys whose value is null.
   */
  override fun toJson(writer: JsonWriter, value_: OrderDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buyerName")
    nullableStringAdapter.toJson(writer, value_.buyerName)
    writer.name("purchaseOrderNo")
    nullableStringAdapter.toJson(writer, value_.purchaseOrderNo)
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
    writer.name("itemTotal")
    nullableStringAdapter.toJson(writer, value_.itemTotal)
    writer.name("items")
    // Each list is copied with toMutableList before it goes to the list adapter, so the adapter
    // works on a copy rather than the object's own list.
    nullableMutableListOfCommodityInfoAdapter.toJson(writer, value_.items?.toMutableList())
    writer.name("photoSource")
    nullableStringAdapter.toJson(writer, value_.photoSource)
    writer.name("photoTime")
    nullableStringAdapter.toJson(writer, value_.photoTime)
    writer.name("itemUnit")
    nullableStringAdapter.toJson(writer, value_.itemUnit)
    writer.name("photoFinished")
    nullableStringAdapter.toJson(writer, value_.photoFinished)
    writer.name("operatorNo")
    nullableStringAdapter.toJson(writer, value_.operatorNo)
    writer.name("largePhotos")
    nullableMutableListOfStringAdapter.toJson(writer, value_.largePhotos?.toMutableList())
    writer.name("smallPhotos")
    nullableMutableListOfStringAdapter.toJson(writer, value_.smallPhotos?.toMutableList())
    writer.name("pickupType")
    nullableStringAdapter.toJson(writer, value_.pickupType)
    writer.endObject()
  }
}
