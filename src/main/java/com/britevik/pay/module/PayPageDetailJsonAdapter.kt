/*
 * Converts PayPageDetail to and from a JSON object with Moshi, reading six string properties by
 * name through one shared String adapter. fromJson records in a bitmask which properties arrived.
 * When all six are present, it calls the primary constructor directly. Otherwise it reflectively
 * calls the Kotlin defaults constructor, cached in a volatile field, so absent properties take
 * their empty-string defaults. A JSON null for any property, or a null value passed to toJson,
 * throws instead of being converted.
 */
package com.britevik.pay.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayPageDetailJsonAdapter(moshi: Moshi) : JsonAdapter<PayPageDetail>() {

  /**
   * The name order here fixes the indices that selectName returns, which the when branches 0 to 5
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("paymentEndTime",
      "totalAmount",
      "leftAmount",
      "bankName",
      "accountName",
      "accountNo")

  /**
   * This single non-null String adapter serves all six properties, for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "paymentEndTime")

  /**
   * The field is volatile so a constructor looked up on one thread is seen by others; a race only
   * repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PayPageDetail>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PayPageDetail").append(')') }

  public override fun fromJson(reader: JsonReader): PayPageDetail {
    // The mask starts as all ones, and each property read clears its own bit, from bit 0 for
    // paymentEndTime up to bit 5 for accountNo.
    var mask0 = -1
    var paymentEndTime: String? = null
    var totalAmount: String? = null
    var leftAmount: String? = null
    var bankName: String? = null
    var accountName: String? = null
    var accountNo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
            reader.skipName()
          reader.skipValue()
          continue
        }
        0 -> {
          // A JSON null throws here rather than falling back to the empty default; only an absent
          // name gets the default.
          paymentEndTime = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("paymentEndTime", "paymentEndTime", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          totalAmount = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totalAmount", "totalAmount", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          leftAmount = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("leftAmount", "leftAmount", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          bankName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bankName", "bankName", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          accountName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("accountName", "accountName", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          accountNo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("accountNo", "accountNo", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        else -> {
          // Unexpected flow.
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 means bits 0 to 5 were all cleared, so all six were read. For example, a missing
    // bankName leaves bit 3 set, the mask becomes 0xffffffc8, and the reflective path is taken.
    return if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are provided.
        PayPageDetail(
          paymentEndTime!!,
          totalAmount!!,
          leftAmount!!,
          bankName!!,
          accountName!!,
          accountNo!!
      )
    } else {
      // There are unspecified parameters.
        val constructor = constructorRef ?: PayPageDetail::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java, Int::class.javaPrimitiveType,
      Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { constructorRef = it }

      // Set bits in the mask tell the defaults constructor which arguments to replace with
      // defaults, so the null locals passed for missing properties are ignored; the trailing null
      // fills the marker parameter.
      constructor.newInstance(paymentEndTime,
          totalAmount,
          leftAmount,
          bankName,
          accountName,
          accountNo,
      mask0,
      null)
}
  }

  public override fun toJson(writer: JsonWriter, value_: PayPageDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All six names are always written in a fixed order, empty strings included.
    writer.beginObject()
    writer.name("paymentEndTime")
    stringAdapter.toJson(writer, value_.paymentEndTime)
    writer.name("totalAmount")
    stringAdapter.toJson(writer, value_.totalAmount)
    writer.name("leftAmount")
    stringAdapter.toJson(writer, value_.leftAmount)
    writer.name("bankName")
    stringAdapter.toJson(writer, value_.bankName)
    writer.name("accountName")
    stringAdapter.toJson(writer, value_.accountName)
    writer.name("accountNo")
    stringAdapter.toJson(writer, value_.accountNo)
    writer.endObject()
  }
}
