/*
 * Converts ArchiveContent to and from a JSON object with the fields failNum, successNum and
 * failReasonList. fromJson matches each name against options by index, decodes the counts with the
 * Int adapter and the list with a nullable List<String> adapter, and records each field seen by
 * clearing one bit of mask0. When all three fields are seen it calls the constructor directly.
 * Otherwise it passes the mask to the synthetic defaults constructor, which is found once by
 * reflection and cached. Unknown names are skipped.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [ArchiveContent].
 */
class ArchiveContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("failNum", "successNum",
      "failReasonList")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "failNum")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "failReasonList")

  @Volatile
  private var constructorRef: Constructor<ArchiveContent>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ArchiveContent").append(')') }

  override fun fromJson(reader: JsonReader): ArchiveContent {
    var failNum: Int? = 0
    var successNum: Int? = 0
    var failReasonList: List<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a count is rejected with an error that names the field, because
          // failNum is a non-null Int.
          failNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failNum", "failNum",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          successNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("successNum",
              "successNum", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          failReasonList = nullableListOfStringAdapter.fromJson(reader)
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
    // 0xfffffff8 is -1 with bits 0 to 2 cleared; if only failNum and successNum appear, the mask
    // is 0xfffffffc, so the reflective path gives failReasonList its default of null.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters were present, using fast constructor.
      return ArchiveContent(
          failNum = failNum!!,
          successNum = successNum!!,
          failReasonList = failReasonList
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor = constructorRef ?:
          ArchiveContent::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Both counts start at 0, so a missing count is still a valid Int argument; the defaults
      // constructor ignores that argument when its mask bit is still set.
      return localConstructor.newInstance(
          failNum,
          successNum,
          failReasonList,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ArchiveContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("failNum")
    intAdapter.toJson(writer, value_.failNum)

    writer.name("successNum")
    intAdapter.toJson(writer, value_.successNum)

    writer.name("failReasonList")
    nullableListOfStringAdapter.toJson(writer, value_.failReasonList)

    writer.endObject()
  }
}
