/*
 * Converts between JSON objects and ConferenceLecturer for Moshi using four fixed keys. fromJson
 * reads each known key as a non-null string, clears its bit in mask0 and skips unknown keys. With
 * all four keys present it calls the primary constructor. Otherwise it calls Kotlin's
 * default-argument constructor by reflection, cached in constructorRef, so absent fields take the
 * class's empty-string defaults. toJson always writes all four keys.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConferenceLecturerJsonAdapter(moshi: Moshi) : JsonAdapter<ConferenceLecturer>() {
  /**
   * Order must match ConferenceLecturer's parameter order, since index n clears mask bit n and bit
   * n stands for parameter n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("teacherId", "theme", "name",
      "introduce")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "teacherId")

  @Volatile
  private var constructorRef: Constructor<ConferenceLecturer>? = null

  /**
   * Capacity 40 is exactly the length of the produced text.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ConferenceLecturer").append(')')
  }

  override fun fromJson(reader: JsonReader): ConferenceLecturer {
    var mask0 = -1
    var teacherId: String? = null
    var theme: String? = null
    var name: String? = null
    var introduce: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null throws instead of leaving the field null.
            teacherId = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("teacherId", "teacherId", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            theme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("theme", "theme",
                reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            introduce = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("introduce",
                "introduce", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only 0xfffffff0 means all four keys appeared; with just teacherId and name present, mask0 is
    // 0xffffffff and 0xfffffffe and 0xfffffffb, which is 0xfffffffa, so the else branch builds the
    // object with theme and introduce set to "".
    return if (mask0 == 0xfffffff0.toInt()) {
      ConferenceLecturer(
          teacherId = teacherId!!,
          theme = theme!!,
          name = name!!,
          introduce = introduce!!
      )
    } else {
      val localConstructor: Constructor<ConferenceLecturer> = this.constructorRef ?:
          ConferenceLecturer::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // null fills the DefaultConstructorMarker slot, and missing values passed as null are
      // replaced by defaults because their mask bits are set.
      localConstructor.newInstance(teacherId, theme, name, introduce, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ConferenceLecturer?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("teacherId")
    stringAdapter.toJson(writer, value_.teacherId)
    writer.name("theme")
    stringAdapter.toJson(writer, value_.theme)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("introduce")
    stringAdapter.toJson(writer, value_.introduce)
    writer.endObject()
  }
}
