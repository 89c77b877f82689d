/*
 * Converts JSON objects to and from ShareRecordVideoRsp with the same pattern. `content` is the
 * only constructor parameter and uses mask bit 0. `code`, `err` and `message` are each tracked by
 * their own flag and assigned on the built object afterwards, so only keys present in the JSON
 * overwrite those properties. toJson names the four keys in `options` order.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareRecordVideoRspJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShareRecordVideoRsp>() {

  /**
   * Index 0 is the constructor parameter. Indices 1 to 3 match the post-construction assignments
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code",
      "err", "message")

  private val nullableShareRecordVideoContentAdapter:
      JsonAdapter<ShareRecordVideoContent?> =
      moshi.adapter(ShareRecordVideoContent::class.java, emptySet(), "content")

  /**
   * Shared by `code`, `err` and `message`.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ShareRecordVideoRsp>? =
      null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ShareRecordVideoRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): ShareRecordVideoRsp {
      reader.beginObject()
      var content: ShareRecordVideoContent? = null
      var code: String? = null
      var err: String? = null
      var message: String? = null
      // These flags let an explicit JSON null overwrite a property while an absent key leaves it
      // untouched.
      var codeSet = false
      var errSet = false
      var messageSet = false
      // A cleared bit marks a constructor parameter that was present in the JSON
      var mask0 = -1
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  content = nullableShareRecordVideoContentAdapter.fromJson(reader)
                  mask0 = mask0 and 0x1.inv()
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
              else -> Unit
          }
      }
      reader.endObject()
      // -0x2 means bit 0 was cleared, so the `content` key was seen, even with a null value. If it
      // was absent, mask0 stays -1 and the reflective path is taken.
      val rsp = if (mask0 == -0x2) {
          ShareRecordVideoRsp(content = content)
      } else {
          // The content was absent: use the synthetic constructor that fills in defaults
          val localConstructor: Constructor<ShareRecordVideoRsp> = this.constructorRef
              ?: ShareRecordVideoRsp::class.java.getDeclaredConstructor(ShareRecordVideoContent::class.java,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // The null `content` placeholder is ignored because bit 0 is set. The trailing null
          // fills the marker parameter.
          localConstructor.newInstance(content, mask0, null)
      }
      // Runs after construction, so these values replace whatever the constructor set.
      if (codeSet) {
          rsp.code = code
      }
      if (errSet) {
          rsp.err = err
      }
      if (messageSet) {
          rsp.message = message
      }
      return rsp
  }

  /**
   * Throws on a null value. Wrapping with nullSafe() lets a JSON null be written instead.
   */
  override fun toJson(writer: JsonWriter, value_: ShareRecordVideoRsp?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("content")
      nullableShareRecordVideoContentAdapter.toJson(writer, value_.content)
      writer.name("code")
      nullableStringAdapter.toJson(writer, value_.code)
      writer.name("err")
      nullableStringAdapter.toJson(writer, value_.err)
      writer.name("message")
      nullableStringAdapter.toJson(writer, value_.message)
      writer.endObject()
  }
}
