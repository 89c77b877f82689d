/*
 * Converts MemberContributeContent to and from JSON, passing the nested entry, the entry list and
 * the timestamp to adapters that are obtained from Moshi once at construction. While reading, a
 * bit mask tracks which of the three keys appeared. When all of them appear, the primary
 * constructor is called; otherwise a cached reflective constructor lets the class's own defaults
 * fill the missing fields. Writing emits all three keys in a fixed order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MemberContributeContentJsonAdapter(moshi: Moshi) : JsonAdapter<MemberContributeContent>() {
  /**
   * The key order here fixes the indices 0 to 2 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("myContribute", "contributeList",
      "currentDate")

  private val memberContributeAdapter: JsonAdapter<MemberContribute> =
      moshi.adapter<MemberContribute>(MemberContribute::class.java, emptySet(), "myContribute")

  private val nullableListOfMemberContributeAdapter: JsonAdapter<List<MemberContribute>?> =
      moshi.adapter<List<MemberContribute>?>(Types.newParameterizedType(List::class.java,
      MemberContribute::class.java), emptySet(), "contributeList")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.java, emptySet(), "currentDate")

  /**
   * Looked up lazily on the first read that has missing keys. It is volatile so other threads see
   * it, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MemberContributeContent>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("MemberContributeContent").append(')')
      }

  override fun fromJson(reader: JsonReader): MemberContributeContent {
    var myContribute: MemberContribute? = null
    var contributeList: List<MemberContribute>? = null
    // Holds the timestamp. The 0 is a placeholder that is ignored when the key is absent, because
    // its mask bit stays set.
    var flag0: Long = 0L
    // Starts with every bit set, and each key seen clears its bit (1, 2, 4), so a bit still set
    // means the default is used.
    var flag1: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
              myContribute = memberContributeAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("myContribute", "myContribute", reader)
              flag1 = flag1 and (1.inv())
            }
        1 -> {
              // A JSON null is accepted here and clears the bit, so the result holds null rather
              // than the default empty list.
              contributeList = nullableListOfMemberContributeAdapter.fromJson(reader)
              flag1 = flag1 and (2.inv())
            }
        2 -> {
              flag0 = longAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("currentDate", "currentDate", reader)
              flag1 = flag1 and (4.inv())
            }
        -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
      }
    }
    reader.endObject()
    // -8 means bits 0 to 2 are all cleared, that is, every key was present. Example: with only
    // myContribute present, -1 and ~1 gives -2, which falls through to the reflective path.
    if (flag1 == -8) {
       return MemberContributeContent(
          myContribute = myContribute as MemberContribute,
          contributeList = contributeList,
          currentDate = flag0)
    }
    val localConstructor: Constructor<MemberContributeContent>? = this@MemberContributeContentJsonAdapter.constructorRef
    val localConstructor1: Constructor<MemberContributeContent>? = if (localConstructor == null) {
       val newConstructor: Constructor<MemberContributeContent> =
         MemberContributeContent::class.java.getDeclaredConstructor(MemberContribute::class.java,
         List::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
         Util.DEFAULT_CONSTRUCTOR_MARKER)
       this@MemberContributeContentJsonAdapter.constructorRef = newConstructor
       newConstructor
    } else {
       localConstructor
    }
    // The trailing mask and null marker select the defaults constructor. With mask -2,
    // contributeList becomes an empty mutable list and currentDate becomes the current time.
    val instance = localConstructor1!!.newInstance(myContribute, contributeList, flag0, flag1, null)
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: MemberContributeContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("myContribute")
    memberContributeAdapter.toJson(writer, value_.myContribute)
    writer.name("contributeList")
    nullableListOfMemberContributeAdapter.toJson(writer, value_.contributeList)
    writer.name("currentDate")
    longAdapter.toJson(writer, value_.currentDate)
    writer.endObject()
  }
}
