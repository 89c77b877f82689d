/*
 * Converts ApplyUser to and from a JSON object with keys name and duty. Reading skips unknown keys
 * and rejects a JSON null for either key. A missing key leaves its constructor default in place,
 * which is tracked through a bit mask. Writing emits both keys.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApplyUserJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "duty")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<ApplyUser>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ApplyUser").append(')') }

  override fun fromJson(reader: JsonReader): ApplyUser {
    var name_: String? = null
    var duty_: String? = null
    reader.beginObject()
    // All bits start set; name clears bit 0 and duty clears bit 1, and a set bit tells the
    // default-argument constructor to use that parameter's default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // name
          name_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // duty
          duty_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duty", "duty",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: ApplyUser
    // Seeing both keys leaves 0xfffffffc (-4), so the direct constructor gets both strings. With
    // only name present the mask is -2, and the reflective path passes duty as null with bit 1
    // set, so duty falls back to its default.
    if (mask0 == 0xfffffffc.toInt()) {
      result = ApplyUser(name_ as String, duty_ as String)
    } else {
      // Looked up once and reused on later reads.
      var localConstructor: Constructor<ApplyUser>? = constructorRef
      if (localConstructor == null) {
        localConstructor = ApplyUser::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      result = localConstructor.newInstance(name_, duty_, mask0, null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApplyUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("duty")
    stringAdapter.toJson(writer, value_.duty)
    writer.endObject()
  }
}
