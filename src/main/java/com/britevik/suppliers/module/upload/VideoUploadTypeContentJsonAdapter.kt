/*
 * Converts VideoUploadTypeContent to and from JSON under the keys token and uploadChannel. Both
 * properties are non-null, so a JSON null for either fails the read, while an absent key leaves
 * that parameter to its Kotlin default. fromJson records absent keys as set bits in mask0 and
 * falls back to a cached reflective default-argument constructor whenever any key is missing.
 */
package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoUploadTypeContentJsonAdapter(moshi: Moshi) : JsonAdapter<VideoUploadTypeContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "uploadChannel")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "uploadChannel")

  @Volatile
  private var constructorRef: Constructor<VideoUploadTypeContent>? = null

  /**
   * 44 is the length of GeneratedJsonAdapter(VideoUploadTypeContent): 21 + 22 + 1 characters.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("VideoUploadTypeContent").append(')')
  }

  override fun fromJson(reader: JsonReader): VideoUploadTypeContent {
      var token: String? = null
      // The 0 is only a placeholder for the primitive constructor argument; when the key is
      // absent, bit 1 stays set and the constructor substitutes its default of 2.
      var uploadChannel: Int? = 0
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  // An explicit null throws a JsonDataException naming the field and the reader's
                  // path, rather than storing null in a non-null property.
                  token = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("token", "token", reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> {
                  uploadChannel = intAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("uploadChannel", "uploadChannel", reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
              }
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      @Suppress("UNCHECKED_CAST")
      return if (mask0 == 0xfffffffc.toInt()) {
          VideoUploadTypeContent(
              token = token!!,
              uploadChannel = uploadChannel!!
          )
      } else {
          val localConstructor = this.constructorRef ?:
              VideoUploadTypeContent::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          localConstructor.newInstance(
              token,
              uploadChannel, 
              mask0,
              null
          )
      }
  }

  override fun toJson(writer: JsonWriter, value_: VideoUploadTypeContent?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("token")
      stringAdapter.toJson(writer, value_.token)
      writer.name("uploadChannel")
      intAdapter.toJson(writer, value_.uploadChannel)
      writer.endObject()
  }
}
