/*
 * Converts SnsSignUpRulesDTO to and from JSON objects. fromJson reads known keys in any order and
 * records in a bitmask which fields appeared. If every field appeared it calls the primary
 * constructor; otherwise it uses the defaults-aware synthetic constructor, cached in
 * constructorRef. toJson writes all five keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsSignUpRulesDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SnsSignUpRulesDTO>() {
  /**
   * Index order here is the branch number in fromJson, from grayFlag at 0 to signUpStatus at 4;
   * selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("grayFlag", "grayStatement",
      "grayType", "signUpConditionFlag", "signUpStatus")

  /**
   * One adapter serves both Boolean fields.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "grayFlag")

  /**
   * One adapter serves all three String fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "grayStatement")

  @Volatile
  private var constructorRef: Constructor<SnsSignUpRulesDTO>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SnsSignUpRulesDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): SnsSignUpRulesDTO {
    var grayFlag: Boolean? = null
    var grayStatement: String? = null
    var grayType: String? = null
    var signUpConditionFlag: Boolean? = null
    var signUpStatus: String? = null
    // All bits start set; each field read clears its own bit, from bit 0 for grayFlag to bit 4 for
    // signUpStatus, so a set bit marks a key absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // grayFlag
          grayFlag = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // grayStatement
          grayStatement = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // grayType
          grayType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // signUpConditionFlag
          signUpConditionFlag = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // signUpStatus
          signUpStatus = nullableStringAdapter.fromJson(reader)
          // A duplicate key rereads the value and clears the same bit again, so the last
          // occurrence wins.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards a whole nested object or array, so unknown keys of any shape are
          // passed over.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all five low bits leaves 0xffffffe0; JSON holding only grayFlag and grayType leaves
    // 0xfffffffa and takes the defaults path instead.
    return if (mask0 == 0xffffffe0.toInt()) {
      SnsSignUpRulesDTO(
          grayFlag = grayFlag,
          grayStatement = grayStatement,
          grayType = grayType,
          signUpConditionFlag = signUpConditionFlag,
          signUpStatus = signUpStatus
      )
    } else {
      // This constructor takes the five values, the mask and a marker, and applies each
      // parameter's default wherever its bit is still set.
      val localConstructor: Constructor<SnsSignUpRulesDTO>? = constructorRef
            ?: (SnsSignUpRulesDTO::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
      localConstructor!!.newInstance(
          grayFlag,
          grayStatement,
          grayType,
          signUpConditionFlag,
          signUpStatus,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SnsSignUpRulesDTO?) {
    // A null value throws instead of writing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Whether a null value and its key appear depends on the writer's serializeNulls setting.
    writer.name("grayFlag")
    nullableBooleanAdapter.toJson(writer, value_.grayFlag)
    writer.name("grayStatement")
    nullableStringAdapter.toJson(writer, value_.grayStatement)
    writer.name("grayType")
    nullableStringAdapter.toJson(writer, value_.grayType)
    writer.name("signUpConditionFlag")
    nullableBooleanAdapter.toJson(writer, value_.signUpConditionFlag)
    writer.name("signUpStatus")
    nullableStringAdapter.toJson(writer, value_.signUpStatus)
    writer.endObject()
  }
}
