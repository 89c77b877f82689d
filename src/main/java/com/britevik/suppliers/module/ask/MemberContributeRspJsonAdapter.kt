/*
 * Converts MemberContributeRsp to and from JSON. The content field goes through the constructor,
 * while code, err and message are properties set after construction, and every key may carry null.
 * The content key is tracked in a bit mask that chooses between the primary constructor and a
 * cached reflective one. The other three keys are tracked with booleans, so only keys actually
 * present overwrite what the constructed object already holds.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MemberContributeRspJsonAdapter(moshi: Moshi) : JsonAdapter<MemberContributeRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableMemberContributeContentAdapter: JsonAdapter<MemberContributeContent?> =
      moshi.adapter<MemberContributeContent?>(MemberContributeContent::class.java, emptySet(),
      "content")

  /**
   * One nullable string adapter serves code, err and message alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<MemberContributeRsp>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MemberContributeRsp").append(')')
      }

  override fun fromJson(reader: JsonReader): MemberContributeRsp {
    var content: MemberContributeContent? = null
    var code: String? = null
    var err: String? = null
    var message: String? = null
    // Only bit 0 is used, for content. -2 means the key was present, even if its value was null.
    var flag0: Int = -1
    // Set when the key appears, so a JSON null still overwrites, but an absent key leaves the
    // constructed value untouched.
    var flag1: Boolean = false
    var flag2: Boolean = false
    var flag3: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
              content = nullableMemberContributeContentAdapter.fromJson(reader)
              flag0 = flag0 and (1.inv())
            }
        1 -> {
              code = nullableStringAdapter.fromJson(reader)
              flag1 = true
            }
        2 -> {
              err = nullableStringAdapter.fromJson(reader)
              flag2 = true
            }
        3 -> {
              message = nullableStringAdapter.fromJson(reader)
              flag3 = true
            }
        -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
      }
    }
    reader.endObject()
    // If content is absent, the defaults constructor receives mask -1 and content takes its
    // default of null.
    val instance: MemberContributeRsp = if (flag0 == -2) {
       MemberContributeRsp(
          content = content)
    } else {
       val localConstructor0: Constructor<MemberContributeRsp>? =
           this@MemberContributeRspJsonAdapter.constructorRef
       val localConstructor1: Constructor<MemberContributeRsp> = if (localConstructor0 == null) {
          val newConstructor: Constructor<MemberContributeRsp> =
            MemberContributeRsp::class.java.getDeclaredConstructor(MemberContributeContent::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this@MemberContributeRspJsonAdapter.constructorRef = newConstructor
          newConstructor
       } else {
          localConstructor0
       }
       localConstructor1.newInstance(content, flag0, null)
    }
    // Assignment happens after construction because these keys are not constructor parameters of
    // MemberContributeRsp.
    if (flag1) {
      instance.code = code
    }
    if (flag2) {
      instance.err = err
    }
    if (flag3) {
      instance.message = message
    }
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: MemberContributeRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are written, with the inherited ones after content.
    writer.beginObject()
    writer.name("content")
    nullableMemberContributeContentAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
