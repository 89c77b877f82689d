/*
 * Converts between JSON objects and ShowOrderInfo values with Moshi, handling ten properties: nine
 * nullable strings and one non-null long. fromJson matches each name against the option list,
 * keeps the value in a local, and clears that property's bit in an int mask. It then builds the
 * result, calling the primary constructor when every property was present. Otherwise it calls
 * Kotlin's synthetic defaults constructor by reflection, which is looked up once and cached in
 * constructorRef. toJson writes all ten properties in option order.
 */
package com.britevik.suppliers.widget_common.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShowOrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ShowOrderInfo>() {
  /**
   * The position of each name here is the index selectName returns, and index i pairs with mask
   * bit 1 shl i, so adding or reordering names means changing the when branches and mask constants
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderId", "status",
      "orderDescription", "photographTime", "photographConfirmInfoUrl", "orderUrgeFlag",
      "photographConfirmFlag", "evaluateStatus", "serviceName", "orderStartTime")

  /**
   * One adapter serves all nine string properties, and a JSON null is kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "orderId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "orderStartTime")

  /**
   * Holds the reflected defaults constructor after its first lookup; volatile makes a reference
   * stored by one thread visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<ShowOrderInfo>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ShowOrderInfo").append(')') }

  override fun fromJson(reader: JsonReader): ShowOrderInfo {
    // 0L is only a placeholder passed when orderStartTime is absent; its mask bit stays set, so
    // the defaults constructor uses the declared default instead.
    var orderStartTime: Long? = 0L
    // All bits set means "use the default" for every property, and each property read clears its
    // own bit.
    var mask0 = -1
    var orderId: String? = null
    var status: String? = null
    var orderDescription: String? = null
    var photographTime: String? = null
    var photographConfirmInfoUrl: String? = null
    var orderUrgeFlag: String? = null
    var photographConfirmFlag: String? = null
    var evaluateStatus: String? = null
    var serviceName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          orderId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001.inv())
        }
        1 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002.inv())
        }
        2 -> {
          orderDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004.inv())
        }
        3 -> {
          photographTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008.inv())
        }
        4 -> {
          photographConfirmInfoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010.inv())
        }
        5 -> {
          orderUrgeFlag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000020.inv())
        }
        6 -> {
          photographConfirmFlag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000040.inv())
        }
        7 -> {
          evaluateStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000080.inv())
        }
        8 -> {
          serviceName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000100.inv())
        }
        9 -> {
          // A present but null orderStartTime fails with a JsonDataException naming the property
          // and reader path, rather than falling back to the default.
          orderStartTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "orderStartTime", "orderStartTime", reader)

          mask0 = mask0 and (0x00000200.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so the name is skipped before its
          // value to keep the reader on the next property.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 is the mask with its low ten bits cleared, meaning every property appeared. If
    // only orderId and orderStartTime arrive, the mask is -1 with 0x001 and 0x200 cleared, giving
    // 0xfffffdfe, so the reflective branch runs and the other eight take defaults.
    if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ShowOrderInfo(
          orderId,
          status,
          orderDescription,
          photographTime,
          photographConfirmInfoUrl,
          orderUrgeFlag,
          photographConfirmFlag,
          evaluateStatus,
          serviceName,
          orderStartTime!!.toLong()
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ShowOrderInfo> = this.constructorRef ?:
          ShowOrderInfo::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Absent properties go in as null or 0L placeholders, the mask tells the constructor which
      // of them to replace with defaults, and the final null fills the marker parameter.
      return localConstructor.newInstance(
          orderId,
          status,
          orderDescription,
          photographTime,
          photographConfirmInfoUrl,
          orderUrgeFlag,
          photographConfirmFlag,
          evaluateStatus,
          serviceName,
          orderStartTime,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ShowOrderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null strings are handed to the writer as null, and whether that name/value pair appears
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("orderId")
    nullableStringAdapter.toJson(writer, value_.orderId)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("orderDescription")
    nullableStringAdapter.toJson(writer, value_.orderDescription)
    writer.name("photographTime")
    nullableStringAdapter.toJson(writer, value_.photographTime)
    writer.name("photographConfirmInfoUrl")
    nullableStringAdapter.toJson(writer, value_.photographConfirmInfoUrl)
    writer.name("orderUrgeFlag")
    nullableStringAdapter.toJson(writer, value_.orderUrgeFlag)
    writer.name("photographConfirmFlag")
    nullableStringAdapter.toJson(writer, value_.photographConfirmFlag)
    writer.name("evaluateStatus")
    nullableStringAdapter.toJson(writer, value_.evaluateStatus)
    writer.name("serviceName")
    nullableStringAdapter.toJson(writer, value_.serviceName)
    writer.name("orderStartTime")
    longAdapter.toJson(writer, value_.orderStartTime)
    writer.endObject()
  }
}
