/*
 * Converts MXConfig to and from a JSON object keyed by its seven field names. fromJson reads the
 * keys in any order and notes in a bitmask which ones appeared. With all seven it calls the plain
 * constructor; otherwise a constructor found by reflection and cached in constructorRef gives the
 * absent fields their declared defaults. toJson always writes all seven keys, so its output reads
 * back through the plain path.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MXConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MXConfig>() {
  /**
   * selectName returns the index into this list, so the order must match the when branches below
   * and the mask bits 0x1 through 0x40.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("serviceValid", "binded",
      "viewCustomer", "useFind", "existingCustomer", "newPlatform", "batchSize")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "serviceValid")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "batchSize")

  @Volatile
  private var constructorRef: Constructor<MXConfig>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("MXConfig").append(')') }

  override fun fromJson(reader: JsonReader): MXConfig {
    // Every bit starts set, and each key that is read clears its own bit, so the low bits still
    // set mark absent keys. A key seen twice keeps its last value.
    var mask = -1
    // These start at the defaults rather than null, so the !! below never fails. Absent fields
    // still hold a value to pass in the else branch, where the mask makes the constructor ignore
    // it.
    var serviceValid: Boolean? = false
    var binded: Boolean? = false
    var viewCustomer: Boolean? = false
    var useFind: Boolean? = false
    var existingCustomer: Boolean? = false
    var newPlatform: Boolean? = false
    var batchSize: Int? = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of these fields throws instead of falling back to the default.
          serviceValid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceValid",
              "serviceValid", reader)
          // $mask is inverted
          mask = mask and 0x1.inv()
        }
        1 -> {
          binded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("binded", "binded",
              reader)
          // $mask is inverted
          mask = mask and 0x2.inv()
        }
        2 -> {
          viewCustomer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("viewCustomer",
              "viewCustomer", reader)
          // $mask is inverted
          mask = mask and 0x4.inv()
        }
        3 -> {
          useFind = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useFind",
              "useFind", reader)
          // $mask is inverted
          mask = mask and 0x8.inv()
        }
        4 -> {
          existingCustomer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("existingCustomer",
              "existingCustomer", reader)
          // $mask is inverted
          mask = mask and 0x10.inv()
        }
        5 -> {
          newPlatform = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newPlatform",
              "newPlatform", reader)
          // $mask is inverted
          mask = mask and 0x20.inv()
        }
        6 -> {
          batchSize = intAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("batchSize",
                  "batchSize", reader)
          // $mask is inverted
          mask = mask and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, which happens only when every key
    // appeared. Example: {"binded":true,"batchSize":5} leaves 0xffffffbd, so the else branch runs
    // and the other five flags become false.
    return if (mask == 0xffffff80.toInt()) {
      MXConfig(
        serviceValid = serviceValid!!,
        binded = binded!!,
        viewCustomer = viewCustomer!!,
        useFind = useFind!!,
        existingCustomer = existingCustomer!!,
        newPlatform = newPlatform!!,
        batchSize = batchSize!!
      )
    } else {
      // The parameters are the seven fields, then the mask, whose set bits make those parameters
      // take their defaults, then a marker slot filled with null.
      val localConstructor = this.constructorRef ?:
          MXConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it}
      localConstructor.newInstance(
      serviceValid,
      binded,
      viewCustomer,
      useFind,
      existingCustomer,
      newPlatform,
      batchSize,
      mask,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MXConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("serviceValid")
    booleanAdapter.toJson(writer, value_.serviceValid)
    writer.name("binded")
    booleanAdapter.toJson(writer, value_.binded)
    writer.name("viewCustomer")
    booleanAdapter.toJson(writer, value_.viewCustomer)
    writer.name("useFind")
    booleanAdapter.toJson(writer, value_.useFind)
    writer.name("existingCustomer")
    booleanAdapter.toJson(writer, value_.existingCustomer)
    writer.name("newPlatform")
    booleanAdapter.toJson(writer, value_.newPlatform)
    writer.name("batchSize")
    intAdapter.toJson(writer, value_.batchSize)
    writer.endObject()
  }
}
