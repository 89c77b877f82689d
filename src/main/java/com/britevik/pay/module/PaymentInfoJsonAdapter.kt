/*
 * Converts PaymentInfo to and from JSON with Moshi, mapping eleven keys onto nullable String and
 * Boolean properties. fromJson records in one bit mask which keys were read. If every key was
 * present, it calls the ordinary constructor. Otherwise it calls the synthetic default-argument
 * constructor, found by reflection and cached, so that missing properties keep their declared
 * defaults. toJson writes all eleven keys in declaration order.
 */
package com.britevik.pay.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentInfo>() {
  /**
   * The key at index n is handled by branch n in fromJson and clears bit n of mask0, so the order
   * here, the branches and the constructor parameters must stay aligned.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("signA", "orderNo", "totalAmount", "unpaidAmount", "paymentEndTime",
      "availableAmount", "canShowRechargeEntry", "isAgent", "accountNameB", "bankNameB",
      "accountNoB")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "signA")

  /**
   * javaObjectType gives the boxed Boolean, so a JSON null can be read into the nullable property.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "canShowRechargeEntry")

  /**
   * Cached after the first partial object; concurrent first calls may each look it up, and they
   * store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentInfo>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PaymentInfo").append(')') }

  override fun fromJson(reader: JsonReader): PaymentInfo {
    var orderNo: String? = null
    var totalAmount: String? = null
    var unpaidAmount: String? = null
    var paymentEndTime: String? = null
    var availableAmount: String? = null
    var canShowRechargeEntry: Boolean? = null
    var isAgent: Boolean? = null
    var accountNameB: String? = null
    var bankNameB: String? = null
    var accountNoB: String? = null
    // All 32 bits set. Bits 0 through 10 each stand for one property in declaration order and are
    // cleared once its key is read.
    var mask0 = -1
    reader.beginObject()
    var signA: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key overwrites the earlier value, and clearing an already cleared bit
          // changes nothing.
          signA = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          orderNo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          totalAmount = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          unpaidAmount = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          paymentEndTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          availableAmount = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          canShowRechargeEntry = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          isAgent = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          accountNameB = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          bankNameB = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          accountNoB = nullableStringAdapter.fromJson(reader)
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
    // 0xfffff800 has bits 0 to 10 cleared, meaning all eleven keys were seen, so no defaults are
    // needed.
    return if (mask0 == 0xfffff800.toInt()) {
      PaymentInfo(
          signA = signA,
          orderNo = orderNo,
          totalAmount = totalAmount,
          unpaidAmount = unpaidAmount,
          paymentEndTime = paymentEndTime,
          availableAmount = availableAmount,
          canShowRechargeEntry = canShowRechargeEntry,
          isAgent = isAgent,
          accountNameB = accountNameB,
          bankNameB = bankNameB,
          accountNoB = accountNoB
      )
    } else {
      // For example, if only signA and orderNo arrive, mask0 is 0xfffffffc. Its set bits 2 to 10
      // make the constructor substitute defaults for the other nine properties, and the trailing
      // null fills the marker parameter.
      val localConstructor: Constructor<PaymentInfo> = this.constructorRef ?:
          PaymentInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
              String::class.java, String::class.java, Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          signA,
          orderNo,
          totalAmount,
          unpaidAmount,
          paymentEndTime,
          availableAmount,
          canShowRechargeEntry,
          isAgent,
          accountNameB,
          bankNameB,
          accountNoB,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaymentInfo?) {
    // Null input is rejected, since this adapter always writes an object.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    // Null values pass through the nullable adapters, so whether a key with a null value appears
    // depends on the writer's serializeNulls setting.
    writer.name("signA")
    nullableStringAdapter.toJson(writer, value_.signA)

    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)

    writer.name("totalAmount")
    nullableStringAdapter.toJson(writer, value_.totalAmount)

    writer.name("unpaidAmount")
    nullableStringAdapter.toJson(writer, value_.unpaidAmount)

    writer.name("paymentEndTime")
    nullableStringAdapter.toJson(writer, value_.paymentEndTime)

    writer.name("availableAmount")
    nullableStringAdapter.toJson(writer, value_.availableAmount)

    writer.name("canShowRechargeEntry")
    nullableBooleanAdapter.toJson(writer, value_.canShowRechargeEntry)

    writer.name("isAgent")
    nullableBooleanAdapter.toJson(writer, value_.isAgent)

    writer.name("accountNameB")
    nullableStringAdapter.toJson(writer, value_.accountNameB)

    writer.name("bankNameB")
    nullableStringAdapter.toJson(writer, value_.bankNameB)

    writer.name("accountNoB")
    nullableStringAdapter.toJson(writer, value_.accountNoB)

    writer.endObject()
  }
}
