/*
 * Reads and writes VideoUploadTypeRsp as JSON. content maps to the data class parameter, while
 * code, err and message map to properties assigned after construction, since the constructor
 * accepts only content. fromJson makes one pass over the object, noting which keys appeared and
 * skipping unknown ones. It then picks the plain constructor or a cached reflective
 * default-argument constructor, depending on whether content was present; toJson writes the four
 * names in a fixed order.
 */
package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoUploadTypeRspJsonAdapter(moshi: Moshi) : JsonAdapter<VideoUploadTypeRsp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
      "message")

  private val nullableVideoUploadTypeContentAdapter: JsonAdapter<VideoUploadTypeContent?> =
      moshi.adapter(VideoUploadTypeContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<VideoUploadTypeRsp>? = null

  /**
   * 40 is the length of GeneratedJsonAdapter(VideoUploadTypeRsp): 21 + 18 + 1 characters.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("VideoUploadTypeRsp").append(')')
  }

  override fun fromJson(reader: JsonReader): VideoUploadTypeRsp {
      var content: VideoUploadTypeContent? = null
      var code: String? = null
      var err: String? = null
      var message: String? = null
      var mask0 = -1
      // Set only when a key appears, so an absent key leaves the inherited value untouched, while
      // an explicit null still overwrites it.
      var code___set = false
      var err___set = false
      var message___set = false
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  // No null check follows this read, so a JSON null for content is kept as null.
                  content = nullableVideoUploadTypeContentAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> {
                  code = nullableStringAdapter.fromJson(reader)
                  code___set = true
              }
              2 -> {
                  err = nullableStringAdapter.fromJson(reader)
                  err___set = true
              }
              3 -> {
                  message = nullableStringAdapter.fromJson(reader)
                  message___set = true
              }
              -1 -> {
                  // Unknown keys are consumed together with their values, so the loop stays
                  // aligned on the next name.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      @Suppress("UNCHECKED_CAST")
      val localConstructor = if (mask0 == 0xfffffffe.toInt()) {
          VideoUploadTypeRsp(
              content = content
          )
      } else {
          val localConstructor = this.constructorRef ?:
              VideoUploadTypeRsp::class.java.getDeclaredConstructor(VideoUploadTypeContent::
              class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Cached after the first reflective lookup; a race between first calls only repeats
              // the lookup.
              this.constructorRef = it }
          localConstructor.newInstance(content, mask0, null)
      }.apply {
          if (code___set) {
              this.code = code
          }
          if (err___set) {
              this.err = err
          }
          if (message___set) {
              this.message = message
          }
      }
      return localConstructor
  }

  override fun toJson(writer: JsonWriter, value_: VideoUploadTypeRsp?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      // All four names are emitted in this order whatever the values; null values go through the
      // nullable adapters rather than being rejected.
      writer.name("content")
      nullableVideoUploadTypeContentAdapter.toJson(writer, value_.content)
      writer.name("code")
      nullableStringAdapter.toJson(writer, value_.code)
      writer.name("err")
      nullableStringAdapter.toJson(writer, value_.err)
      writer.name("message")
      nullableStringAdapter.toJson(writer, value_.message)
      writer.endObject()
  }
}
