/*
 * Converts MobileService to and from JSON objects with Moshi. fromJson matches each key to an
 * index from options and reads the value into a local variable. It records which keys it saw by
 * clearing bits in mask0. When all nine keys were seen, it calls the primary constructor directly.
 * Otherwise it calls the default-arguments constructor that Kotlin generates, through reflection,
 * so that absent fields take their declared defaults. toJson writes the nine properties in a fixed
 * order.
 */
package com.britevik.suppliers.module.service.mobile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MobileServiceJsonAdapter(moshi: Moshi) : JsonAdapter<MobileService>() {
  /**
   * The position of each name here is the index that selectName returns. Index i maps to the
   * matching branch in fromJson and to bit 1 shl i in mask0, so all three must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("safetyMobile", "loginServiceFlag",
      "passwordServiceFlag", "emailServiceFlag", "IAEServiceFlag", "hasSubAccountsFlag",
      "hasManageFieFlag", "needBindMobile", "areaCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "safetyMobile")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "areaCode")

  @Volatile
  private var constructorRef: Constructor<MobileService>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("MobileService").append(')') }

  override fun fromJson(reader: JsonReader): MobileService {
    var safetyMobile: String? = null
    var loginServiceFlag: String? = null
    var passwordServiceFlag: String? = null
    var emailServiceFlag: String? = null
    var IAEServiceFlag: String? = null
    var hasSubAccountsFlag: String? = null
    var hasManageFieFlag: String? = null
    var needBindMobile: String? = null
    var areaCode: String? = null
    // All 32 bits start set. Each property that is read clears its own bit, and any bit still set
    // tells the default constructor to use that parameter's default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-nullable property raises unexpectedNull instead of falling back
          // to the default.
          safetyMobile = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("safetyMobile", "safetyMobile", reader)
          // Bit 0 marks safetyMobile as supplied. The later branches clear bits 1 to 8 in the same
          // way.
          mask0 = mask0 and 0x01.inv()
        }
        1 -> {
          loginServiceFlag = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("loginServiceFlag", "loginServiceFlag", reader)
          mask0 = mask0 and 0x02.inv()
        }
        2 -> {
          passwordServiceFlag = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("passwordServiceFlag", "passwordServiceFlag", reader)
          mask0 = mask0 and 0x04.inv()
        }
        3 -> {
          emailServiceFlag = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("emailServiceFlag", "emailServiceFlag", reader)
          mask0 = mask0 and 0x08.inv()
        }
        4 -> {
          IAEServiceFlag = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("IAEServiceFlag", "IAEServiceFlag", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          hasSubAccountsFlag = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasSubAccountsFlag", "hasSubAccountsFlag", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          hasManageFieFlag = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasManageFieFlag", "hasManageFieFlag", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          needBindMobile = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("needBindMobile", "needBindMobile", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          // A JSON null is accepted here and still counts as present, so its bit is cleared.
          areaCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
      }
    }
    reader.endObject()
    // All nine properties were present in the JSON
    if (mask0 == 0xfffffe00.toInt()) {
      // Each !! holds because every cleared bit means that field was assigned a non-null value.
      return MobileService(
          safetyMobile!!,
          loginServiceFlag!!,
          passwordServiceFlag!!,
          emailServiceFlag!!,
          IAEServiceFlag!!,
          hasSubAccountsFlag!!,
          hasManageFieFlag!!,
          needBindMobile!!,
          areaCode
      )
    } else {
      // This signature matches Kotlin's synthetic constructor: the nine parameters, then the int
      // mask, then a marker parameter.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          MobileService::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Missing fields are passed as null and keep their mask bit set. For example, an absent
      // IAEServiceFlag makes the constructor substitute "true".
      return localConstructor.newInstance(
          safetyMobile,
          loginServiceFlag,
          passwordServiceFlag,
          emailServiceFlag,
          IAEServiceFlag,
          hasSubAccountsFlag,
          hasManageFieFlag,
          needBindMobile,
          areaCode,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected outright, so callers that need null output must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: MobileService?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writes all nine names in the same order as options. areaCode goes through the nullable
    // adapter because it may be null.
    writer.name("safetyMobile")
    stringAdapter.toJson(writer, value_.safetyMobile)
    writer.name("loginServiceFlag")
    stringAdapter.toJson(writer, value_.loginServiceFlag)
    writer.name("passwordServiceFlag")
    stringAdapter.toJson(writer, value_.passwordServiceFlag)
    writer.name("emailServiceFlag")
    stringAdapter.toJson(writer, value_.emailServiceFlag)
    writer.name("IAEServiceFlag")
    stringAdapter.toJson(writer, value_.IAEServiceFlag)
    writer.name("hasSubAccountsFlag")
    stringAdapter.toJson(writer, value_.hasSubAccountsFlag)
    writer.name("hasManageFieFlag")
    stringAdapter.toJson(writer, value_.hasManageFieFlag)
    writer.name("needBindMobile")
    stringAdapter.toJson(writer, value_.needBindMobile)
    writer.name("areaCode")
    nullableStringAdapter.toJson(writer, value_.areaCode)
    writer.endObject()
  }
}
