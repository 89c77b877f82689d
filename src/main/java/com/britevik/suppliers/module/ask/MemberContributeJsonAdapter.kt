/*
 * Converts MemberContribute to and from JSON using four keys, with one string adapter shared by
 * both text fields and one int adapter shared by both numbers. fromJson rejects an explicit null
 * for every key and records in a bit mask which keys appeared. It then builds the object either
 * directly or through a cached reflective constructor that applies the class's defaults. toJson
 * writes all four keys in a fixed order and refuses a null value.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MemberContributeJsonAdapter(moshi: Moshi) : JsonAdapter<MemberContribute>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accountName", "userLogo", "score",
      "order")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "accountName")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.java, emptySet(), "score")

  @Volatile
  private var constructorRef: Constructor<MemberContribute>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("MemberContribute").append(')')
      }

  override fun fromJson(reader: JsonReader): MemberContribute {
    var accountName: String? = null
    var userLogo: String? = null
    // These are placeholders for absent numbers. An absent key leaves its bit set, so the defaults
    // constructor ignores these zeros.
    var score: Int = 0
    var order: Int = 0
    // Bits 1, 2, 4 and 8 stand for the four keys in options order, so clearing all four yields
    // -16.
    var flag0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
              // An explicit null throws instead of falling back to a default. Only an absent key
              // gets the default.
              accountName = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("accountName", "accountName", reader)
              flag0 = flag0 and (1.inv())
            }
        1 -> {
              userLogo = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("userLogo", "userLogo", reader)
              flag0 = flag0 and (2.inv())
            }
        2 -> {
              score = intAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("score", "score", reader)
              flag0 = flag0 and (4.inv())
            }
        3 -> {
              order = intAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("order", "order", reader)
              flag0 = flag0 and (8.inv())
            }
        -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
      }
    }
    reader.endObject()
    // Example: a body with only accountName and score gives -1 and ~1 and ~4 = -6, so userLogo and
    // order come from the class defaults through reflection.
    if (flag0 == -16) {
       return MemberContribute(
          accountName = accountName as String,
          userLogo = userLogo as String,
          score = score,
          order = order)
    }
    val localConstructor: Constructor<MemberContribute>? = this@MemberContributeJsonAdapter.constructorRef
    val localConstructor1: Constructor<MemberContribute>? = if (localConstructor == null) {
       val newConstructor: Constructor<MemberContribute> =
         MemberContribute::class.java.getDeclaredConstructor(String::class.java, String::class.java,
         Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
         Util.DEFAULT_CONSTRUCTOR_MARKER)
       this@MemberContributeJsonAdapter.constructorRef = newConstructor
       newConstructor
    } else {
       localConstructor
    }
    // The mask tells the defaults constructor which arguments to replace, and the final null fills
    // the marker parameter.
    val instance =
        localConstructor1!!.newInstance(accountName, userLogo, score, order, flag0, null)
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: MemberContribute?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountName")
    stringAdapter.toJson(writer, value_.accountName)
    writer.name("userLogo")
    stringAdapter.toJson(writer, value_.userLogo)
    writer.name("score")
    intAdapter.toJson(writer, value_.score)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.endObject()
  }
}
