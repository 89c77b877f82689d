/*
 * Converts between JSON objects and BusinessOpportunity for Moshi. fromJson reads the five known
 * names in any order through one nullable string adapter and records in a bit mask which ones
 * appeared. It then builds the object with the plain constructor, or, when some names were absent,
 * through a cached reflective constructor that fills the gaps with the class defaults. toJson
 * writes all five names, nulls included.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BusinessOpportunityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BusinessOpportunity>() {
  /**
   * The order of names here fixes the selectName results 0 to 4 that fromJson matches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("receiverMsgCnt",
      "rfqYetQuoteCnt", "tmSendUsers", "newBizPersonNum", "updateTimeStamp")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "receiverMsgCnt")

  @Volatile
  private var constructorRef: Constructor<BusinessOpportunity>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BusinessOpportunity").append(')') }

  override fun fromJson(reader: JsonReader): BusinessOpportunity {
    var receiverMsgCnt: String? = null
    var rfqYetQuoteCnt: String? = null
    var tmSendUsers: String? = null
    var newBizPersonNum: String? = null
    var updateTimeStamp: String? = null
    // Starts with every bit set. Reading a field clears its own bit, bits 0 to 4 in options order,
    // so any bit still set marks a field the JSON did not contain.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          receiverMsgCnt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          rfqYetQuoteCnt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          tmSendUsers = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> {
          newBizPersonNum = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008).inv()
        }
        4 -> {
          updateTimeStamp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010).inv()
        }
      }
    }
    reader.endObject()
    // All five bits cleared gives 0xffffffe0 (-32). For example, JSON holding only receiverMsgCnt
    // leaves 0xfffffffe, so this test fails and the defaulting path runs.
    return if (mask0 == 0xffffffe0.toInt()) {
      BusinessOpportunity(
        receiverMsgCnt = receiverMsgCnt,
        rfqYetQuoteCnt = rfqYetQuoteCnt,
        tmSendUsers = tmSendUsers,
        newBizPersonNum = newBizPersonNum,
        updateTimeStamp = updateTimeStamp
      )
    } else {
      // The synthetic constructor takes the five values, the mask and a marker, and each set mask
      // bit makes it use that parameter's default instead of the value passed. The looked-up
      // constructor is stored on first use, so later partial objects skip the lookup.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          BusinessOpportunity::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          receiverMsgCnt,
          rfqYetQuoteCnt,
          tmSendUsers,
          newBizPersonNum,
          updateTimeStamp,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BusinessOpportunity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, so a null property appears as an explicit JSON null rather than
    // an omitted name.
    writer.beginObject()
    writer.name("receiverMsgCnt")
    nullableStringAdapter.toJson(writer, value_.receiverMsgCnt)
    writer.name("rfqYetQuoteCnt")
    nullableStringAdapter.toJson(writer, value_.rfqYetQuoteCnt)
    writer.name("tmSendUsers")
    nullableStringAdapter.toJson(writer, value_.tmSendUsers)
    writer.name("newBizPersonNum")
    nullableStringAdapter.toJson(writer, value_.newBizPersonNum)
    writer.name("updateTimeStamp")
    nullableStringAdapter.toJson(writer, value_.updateTimeStamp)
    writer.endObject()
  }
}
