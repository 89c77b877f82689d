/*
 * Converts LoginProtectedInfo to and from a JSON object with the keys eUserId, safetyMobile and
 * areaCode. fromJson reads the keys in any order and records in a bitmask which ones appeared. It
 * uses the plain constructor only when all three did; otherwise a constructor found by reflection
 * and cached in constructorRef fills the absent fields with their declared defaults. toJson writes
 * all three keys in a fixed order.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginProtectedInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginProtectedInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("eUserId", "safetyMobile",
      "areaCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eUserId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "areaCode")

  @Volatile
  private var constructorRef: Constructor<LoginProtectedInfo>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LoginProtectedInfo").append(')') }

  override fun fromJson(reader: JsonReader): LoginProtectedInfo {
    // Every bit starts set, and each key that is found clears its own bit (0x1, 0x2 or 0x4), so a
    // set bit marks an absent key. A repeated key overwrites the earlier value.
    var mask = -1
    var eUserId: String? = null
    var safetyMobile: String? = null
    var areaCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws instead of falling back to the default.
          eUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eUserId",
              "eUserId", reader)
          // $mask is inverted
          mask = mask and 0x1.inv()
        }
        1 -> {
          safetyMobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("safetyMobile",
              "safetyMobile", reader)
          // $mask is inverted
          mask = mask and 0x2.inv()
        }
        2 -> {
          areaCode = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when all three low bits are cleared. Example: {"eUserId":"a"} leaves
    // 0xfffffffe, so the else branch runs and gives safetyMobile "" and areaCode null.
    return if (mask == 0xfffffff8.toInt()) {
      LoginProtectedInfo(
        eUserId = eUserId!!,
        safetyMobile = safetyMobile!!,
        areaCode = areaCode
      )
    } else {
      // The extra Int takes the mask, where a set bit makes that parameter use its default, and
      // the trailing null fills the marker slot.
      val localConstructor = this.constructorRef ?:
          LoginProtectedInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it}
      localConstructor.newInstance(
      eUserId,
      safetyMobile,
      areaCode,
      mask,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LoginProtectedInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eUserId")
    stringAdapter.toJson(writer, value_.eUserId)
    writer.name("safetyMobile")
    stringAdapter.toJson(writer, value_.safetyMobile)
    writer.name("areaCode")
    nullableStringAdapter.toJson(writer, value_.areaCode)
    writer.endObject()
  }
}
