/*
 * Converts between JSON objects and EditUpdateResult, whose two properties are nullable string
 * lists that share one list adapter. fromJson matches keys against options and records in mask0
 * which keys appeared. It then builds the result through the plain constructor, or, when a key was
 * missing, through a reflective defaults constructor that is looked up once and cached in
 * constructorRef. toJson writes both keys every time, nulls included.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EditUpdateResultJsonAdapter(moshi: Moshi) : JsonAdapter<EditUpdateResult>() {
  /**
   * Each name's position here is the case number that selectName returns in fromJson, so
   * reordering the names means renumbering those cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sensitiveWords", "stopwords")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      setOf(), "sensitiveWords")

  @Volatile
  private var constructorRef: Constructor<EditUpdateResult>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("EditUpdateResult").append(')') }

  override fun fromJson(reader: JsonReader): EditUpdateResult {
    var sensitiveWords: List<String>? = null
    var stopwords: List<String>? = null
    // All bits start set; bit 0 is cleared for sensitiveWords and bit 1 for stopwords, and any bit
    // still set tells the defaults constructor to use that parameter's declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            sensitiveWords = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
            stopwords = nullableListOfStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both low bits cleared means both keys were seen; with only stopwords present, mask0 is
    // 0xfffffffd and the reflective branch runs instead.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters default value constructor is called
      @Suppress("UNCHECKED_CAST")
      return EditUpdateResult(
          sensitiveWords = sensitiveWords as MutableList<String>?,
          stopwords = stopwords as MutableList<String>?
      )
    } else {
      // Reflection constructor is called when any parameter has default value
      val localConstructor: Constructor<EditUpdateResult> = this.constructorRef ?:
          EditUpdateResult::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      return localConstructor.newInstance(
          sensitiveWords,
          stopwords,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: EditUpdateResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sensitiveWords")
    nullableListOfStringAdapter.toJson(writer, value_.sensitiveWords)
    writer.name("stopwords")
    nullableListOfStringAdapter.toJson(writer, value_.stopwords)
    writer.endObject()
  }
}
