/*
 * Reads and writes PayPageDetailRsp JSON with Moshi. The nullable content object goes through the
 * PayPageDetail adapter. code, err and message are properties inherited from BaseResponse rather
 * than constructor parameters, so they go through a nullable String adapter. fromJson first
 * constructs the object with content and then assigns each inherited property only if its name
 * appeared in the JSON. Absent ones keep whatever the base class set.
 */
package com.britevik.pay.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayPageDetailRspJsonAdapter(moshi: Moshi) : JsonAdapter<PayPageDetailRsp>() {

  /**
   * Index 0 is content and indices 1 to 3 are the inherited properties, matching the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullablePayPageDetailAdapter: JsonAdapter<PayPageDetail?> =
      moshi.adapter(PayPageDetail::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<PayPageDetailRsp>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PayPageDetailRsp").append(')') }

  public override fun fromJson(reader: JsonReader): PayPageDetailRsp {
    // mask0 sets a bit for each inherited property seen. mask1 starts as all ones and clears bit 0
    // when content is read, the form the defaults constructor expects.
    var mask0 = 0
    var mask1 = -1
    var content: PayPageDetail? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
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
          // Unlike PayPageDetailJsonAdapter, null is accepted here, and an explicit JSON null
          // still counts as provided.
          content = nullablePayPageDetailAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffe.toInt()
          }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          // These bits decide later whether the property is overwritten; an explicit null also
          // sets the bit, so it replaces the base value with null.
          mask0 = mask0 or 0x00000001
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000002
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000004
        }
        else -> {
          // Unexpected flow.
        }
      }
    }
    reader.endObject()
    // content was present, so mask1 is 0xfffffffe and the primary constructor can be called
    // directly.
    if (mask1 == 0xfffffffe.toInt()) {
      return PayPageDetailRsp(content).apply {
        if (mask0 and 0x00000001 != 0) {
          this.code = code
        }
        if (mask0 and 0x00000002 != 0) {
          this.err = err
        }
        if (mask0 and 0x00000004 != 0) {
          this.message = message
        }
      }
    }
    // content was absent, so mask1 is still -1 and the defaults constructor supplies content's
    // default of null.
    val constructor = constructorRef ?: PayPageDetailRsp::class.java.getDeclaredConstructor(
        PayPageDetail::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also {
        constructorRef = it }
    // The inherited properties are assigned after construction because the constructor cannot take
    // them.
    return constructor.newInstance(content, mask1, null).apply {
        if (mask0 and 0x00000001 != 0) {
          this.code = code
        }
      if (mask0 and 0x00000002 != 0) {
          this.err = err
        }
      if (mask0 and 0x00000004 != 0) {
          this.message = message
        }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PayPageDetailRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All four names are emitted; whether null values actually appear depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("content")
    nullablePayPageDetailAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
