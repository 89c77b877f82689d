/*
 * Reads and writes StatisticsResponse JSON with Moshi. fromJson matches each key against options
 * and parses it with a list, Long or String adapter. It records in mask1 which of the six
 * constructor parameters appeared, and tracks code, err and message with their own flags so it can
 * set them on the finished object. If every constructor key is present, the primary constructor
 * runs; otherwise a cached synthetic constructor fills the missing ones with the declared
 * defaults. toJson writes all nine keys.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StatisticsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<StatisticsResponse>() {
  /**
   * Indexes 0 to 5 map to constructor parameters and 6 to 8 to inherited properties. Reordering
   * this list requires matching changes to the when branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountList",
      "updateTimeStamp",
      "searchStartTimeStamp",
      "tmSendUsersTotalInfo",
      "newBizPersonNumTotalInfo",
      "inquiryNumTotalInfo",
      "code",
      "err",
      "message")

  private val nullableMutableListOfStatisticsAccountAdapter:
      JsonAdapter<MutableList<StatisticsAccount>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      StatisticsAccount::class.java), emptySet(), "accountList")

  /**
   * A non-null Long adapter: a JSON null for either timestamp makes fromJson return null, and the
   * callers below turn that into an error.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "updateTimeStamp")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "tmSendUsersTotalInfo")

  @Volatile
  private var constructorRef: Constructor<StatisticsResponse>? = null

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("StatisticsResponse").append(')') }

  override fun fromJson(reader: JsonReader): StatisticsResponse {
    var accountList: MutableList<StatisticsAccount>? = null
    var updateTimeStamp = 0L
    var searchStartTimeStamp = 0L
    var tmSendUsersTotalInfo: String? = null
    // Bit n set means constructor parameter n uses its default. Each key read clears its own bit.
    var mask1 = -1
    var newBizPersonNumTotalInfo: String? = null
    var inquiryNumTotalInfo: String? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    var codeSet = false
    var errSet = false
    var messageSet = false
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null is kept as null rather than replaced by the empty-list default,
          // because bit 0 is still cleared.
          accountList = nullableMutableListOfStatisticsAccountAdapter.fromJson(reader)
          mask1 = mask1 and -2
        }
        1 -> {
          updateTimeStamp = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("updateTimeStamp",
              "updateTimeStamp", reader)
          // A null timestamp throws instead of falling back to 0. A missing key leaves bit 1 set,
          // so the constructor default of 0 applies.
          mask1 = mask1 and -3
        }
        2 -> {
          searchStartTimeStamp = longAdapter.fromJson(reader) ?:
              throw
              Util.unexpectedNull("searchStartTimeStamp", "searchStartTimeStamp", reader)
          mask1 = mask1 and -5
        }
        3 -> {
          tmSendUsersTotalInfo = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and -9
        }
        4 -> {
          newBizPersonNumTotalInfo = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and -17
        }
        5 -> {
          inquiryNumTotalInfo = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and -33
        }
        6 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        7 -> {
          err = nullableStringAdapter.fromJson(reader)
          errSet = true
        }
        8 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
      }
    }
    reader.endObject()
    val result: StatisticsResponse
    // -64 is -1 with the low six bits cleared, meaning all six keys were seen. For example, if
    // only accountList and updateTimeStamp are present, -1 and -2 and -3 gives -4, so the else
    // branch runs.
    if (mask1 == -64) {
      result = StatisticsResponse(
          accountList,
          updateTimeStamp,
          searchStartTimeStamp,
          tmSendUsersTotalInfo,
          newBizPersonNumTotalInfo,
          inquiryNumTotalInfo
      )
    } else {
      // Caches the constructor that takes the mask and Kotlin's marker argument. Two threads may
      // both look it up, but they find the same constructor.
      var localConstructor: Constructor<StatisticsResponse>? = constructorRef
      if (localConstructor == null) {
        localConstructor = StatisticsResponse::class.java.getDeclaredConstructor(
            MutableList::class.java,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // With mask -4, the constructor keeps the parsed accountList and updateTimeStamp. It
      // replaces searchStartTimeStamp with 0, tmSendUsersTotalInfo with an empty string and the
      // last two fields with null, ignoring the placeholder values passed for them.
      result = localConstructor.newInstance(
          accountList,
          updateTimeStamp,
          searchStartTimeStamp,
          tmSendUsersTotalInfo,
          newBizPersonNumTotalInfo,
          inquiryNumTotalInfo,
          mask1,
          null
      )
    }
    // A present key overwrites the property even with null; an absent key leaves the value as
    // constructed.
    if (codeSet) {
      result.code = code
    }
    if (errSet) {
      result.err = err
    }
    if (messageSet) {
      result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: StatisticsResponse?) {
    // Writing a null value needs a nullSafe wrapper around this adapter, so a bare null is
    // rejected here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountList")
    // toMutableList copies the list into the MutableList type this adapter was created for.
    nullableMutableListOfStatisticsAccountAdapter.toJson(writer, value_.accountList?.toMutableList())
    writer.name("updateTimeStamp")
    longAdapter.toJson(writer, value_.updateTimeStamp)
    writer.name("searchStartTimeStamp")
    longAdapter.toJson(writer, value_.searchStartTimeStamp)
    writer.name("tmSendUsersTotalInfo")
    nullableStringAdapter.toJson(writer, value_.tmSendUsersTotalInfo)
    writer.name("newBizPersonNumTotalInfo")
    nullableStringAdapter.toJson(writer, value_.newBizPersonNumTotalInfo)
    writer.name("inquiryNumTotalInfo")
    nullableStringAdapter.toJson(writer, value_.inquiryNumTotalInfo)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
