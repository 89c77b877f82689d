/*
 * Reads and writes BindCheckContent as a JSON object with bind, bindName and bindType. fromJson
 * records each key it reads by clearing one bit of mask0. With all three keys present, it calls
 * the primary constructor. Otherwise, it calls the reflective defaults constructor cached in
 * constructorRef, which fills the missing fields with their declared defaults.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BindCheckContentJsonAdapter(moshi: Moshi) : JsonAdapter<BindCheckContent>() {
  /**
   * Indexes 0 to 2 here must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bind", "bindName", "bindType")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "bind")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bindName")

  @Volatile
  private var constructorRef: Constructor<BindCheckContent>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BindCheckContent").append(')') }

  override fun fromJson(reader: JsonReader): BindCheckContent {
    var bind: Boolean? = null
    var bindName: String? = null
    var bindType: String? = null
    // Bits 0, 1 and 2 stand for bind, bindName and bindType, and each is cleared when its key is
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bind = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          bindName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bindType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffff8 only when all three low bits are cleared, meaning every key was read.
    return if (mask0 == 0xfffffff8.toInt()) {
      BindCheckContent(
          bind = bind,
          bindName = bindName,
          bindType = bindType
      )
    } else {
      // For {"bind":true}, mask0 is 0xfffffffe. Bits 1 and 2 stay set, so bindName and bindType
      // get "", whereas an explicit JSON null would have kept null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BindCheckContent> = this.constructorRef ?:
          BindCheckContent::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          bind,
          bindName,
          bindType,
          mask0,
          null
      )
    }
  }

  /**
   * Throws on a null value and otherwise writes the three keys in a fixed order.
   */
  override fun toJson(writer: JsonWriter, value_: BindCheckContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bind")
    nullableBooleanAdapter.toJson(writer, value_.bind)
    writer.name("bindName")
    nullableStringAdapter.toJson(writer, value_.bindName)
    writer.name("bindType")
    nullableStringAdapter.toJson(writer, value_.bindType)
    writer.endObject()
  }
}
