/*
 * Converts MyReplysRsp to and from JSON with content plus the keys code, err and message. content
 * is the only constructor parameter and is tracked in a one-bit mask. The other three keys are set
 * as properties after the object is built, and only when they appeared in the JSON. Flags record
 * their presence, so an explicit null overwrites the inherited value while an absent key leaves it
 * untouched. toJson writes all four keys.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyReplysRspJsonAdapter(moshi: Moshi) : JsonAdapter<MyReplysRsp>() {
  /**
   * code, err and message are read here even though MyReplysRsp declares only content. They are
   * applied to the built object afterwards.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code",
      "err", "message")

  private val nullableMyReplysAdapter: JsonAdapter<MyReplys?> = moshi.adapter(MyReplys::class.java,
      emptySet(), "content")

  /**
   * This one adapter reads and writes all three inherited string fields. It accepts null values.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<MyReplysRsp>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "MyReplysRsp" + ")"

  override fun fromJson(reader: JsonReader): MyReplysRsp {
    var content: MyReplys? = null
    var code: String? = null
    // Each Set flag shows that its key appeared, even with a null value. A null local alone could
    // not tell that case apart from an absent key.
    var codeSet = false
    var err: String? = null
    var errSet = false
    var message: String? = null
    var messageSet = false
    // Only bit 0 is used because content is the sole constructor parameter. Bit 0 is cleared even
    // when content is an explicit null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableMyReplysAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        2 -> {
          err = nullableStringAdapter.fromJson(reader)
          errSet = true
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe.toInt() is -2, meaning content was read. When content is absent, bit 0 stays set
    // and the defaults constructor supplies MyReplys' declared null default.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set.
      MyReplysRsp(
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          MyReplysRsp::class.java.getDeclaredConstructor(MyReplys::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) .also { this.constructorRef = it }
      // Arguments are content, the mask, and null for the marker parameter, matching the parameter
      // types looked up above.
      localConstructor.newInstance(
          content,
          mask0,
          /* DefaultConstructorMarker */ null)
    } .apply {
      // Inherited properties are only overwritten when present in the JSON.
      if (codeSet) this.code = code
      if (errSet) this.err = err
      if (messageSet) this.message = message
    }
    return result
  }

  /**
   * Writes content and the three inherited fields under the names fromJson reads. Reading this
   * output back sets every Set flag, so all three inherited values are restored.
   */
  override fun toJson(writer: JsonWriter, value_: MyReplysRsp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableMyReplysAdapter.toJson(writer, value_.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("err")
    nullableStringAdapter.toJson(writer, value_.err)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
