/*
 * Converts MyReply to and from a JSON object with ten named keys. fromJson reads the keys in any
 * order, rejects explicit nulls, skips unknown names and records each key it sees in a bit mask.
 * When every key is present it calls MyReply's constructor directly. Otherwise it calls MyReply's
 * synthetic defaults constructor through reflection and passes the mask, so the absent parameters
 * take their declared defaults. That constructor is looked up once and then cached. toJson writes
 * all ten properties back under the same names.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The three value adapters are obtained from the Moshi instance once, at construction. Every
 * fromJson and toJson call reuses them.
 */
class MyReplyJsonAdapter(moshi: Moshi) : JsonAdapter<MyReply>() {
  /**
   * selectName returns a name's position in this list, so the when branches in fromJson must keep
   * this order. Adding a field means appending a name here, adding a branch and adding the next
   * mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("questionId",
      "title", "usefull", "content", "replyCount", "offFlag", "acceptedFlag", "auditStatus",
      "fromCurrentUser", "replyTime")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "questionId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "usefull")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "replyTime")

  @Volatile
  private var constructorRef: Constructor<MyReply>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "MyReply" + ")"

  override fun fromJson(reader: JsonReader): MyReply {
    // A string local stays null and a number local stays 0 when its key is absent. In that case
    // the local's bit is still set, so the defaults constructor ignores the passed value and uses
    // the declared default.
    var questionId: String? = null
    var title: String? = null
    var usefull: Int? = 0
    var content: String? = null
    var replyCount: Int? = 0
    var offFlag: Int? = 0
    var acceptedFlag: Int? = 0
    var auditStatus: String? = null
    var fromCurrentUser: Int? = 0
    var replyTime: Long? = 0L
    // Bit i stands for the name at index i of options. The mask starts as all ones and each key
    // read clears its bit, so any bit still set marks an absent key.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for this key, and for every other key of this object, throws an
          // exception naming the field instead of being stored.
          questionId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("questionId", "questionId", reader)
          // If the key appears twice, the later value replaces the earlier one, and clearing the
          // bit again changes nothing.
          mask = mask and 1.inv()
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("title", "title", reader)
          mask = mask and 2.inv()
        }
        2 -> {
          usefull = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usefull", "usefull",
              reader)
          mask = mask and 4.inv()
        }
        3 -> {
          content = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("content", "content", reader)
          mask = mask and 8.inv()
        }
        4 -> {
          replyCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("replyCount", "replyCount", reader)
          mask = mask and 16.inv()
        }
        5 -> {
          offFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offFlag", "offFlag",
              reader)
          mask = mask and 32.inv()
        }
        6 -> {
          acceptedFlag = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("acceptedFlag", "acceptedFlag", reader)
          mask = mask and 64.inv()
        }
        7 -> {
          auditStatus = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("auditStatus", "auditStatus", reader)
          mask = mask and 128.inv()
        }
        8 -> {
          fromCurrentUser = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("fromCurrentUser", "fromCurrentUser", reader)
          mask = mask and 256.inv()
        }
        9 -> {
          replyTime = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("replyTime", "replyTime", reader)
          mask = mask and 512.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value also consumes any nested object or array under an
          // unknown key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1024 is all ones with the low ten bits cleared, so every key was read. For example, a body
    // lacking only replyTime leaves bit 9 (512) set, giving mask -512 and the reflective branch.
    if (mask == -1024) {
      // All parameters with defaults are set.
      return MyReply(
          questionId = questionId!!,
          title = title!!,
          usefull = usefull!!,
          content = content!!,
          replyCount = replyCount!!,
          offFlag = offFlag!!,
          acceptedFlag = acceptedFlag!!,
          auditStatus = auditStatus!!,
          fromCurrentUser = fromCurrentUser!!,
          replyTime = replyTime!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
      MyReply::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The arguments follow the declared parameter order. Next comes the mask, which tells the
      // constructor to substitute the declared default for each set bit. Last comes null for the
      // marker parameter.
      return localConstructor.newInstance(
          /* p1 = */ questionId,
          /* p2 = */ title,
          /* p3 = */ usefull,
          /* p4 = */ content,
          /* p5 = */ replyCount,
          /* p6 = */ offFlag,
          /* p7 = */ acceptedFlag,
          /* p8 = */ auditStatus,
          /* p9 = */ fromCurrentUser,
          /* p10 = */ replyTime,
          /* p11 = */ mask,
          /* p12 = */ null)
    }
  }

  /**
   * Writes every property under the name fromJson reads, so fromJson reading this output sees all
   * ten keys and takes the direct constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: MyReply?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionId")
    stringAdapter.toJson(writer, value_.questionId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("usefull")
    intAdapter.toJson(writer, value_.usefull)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("replyCount")
    intAdapter.toJson(writer, value_.replyCount)
    writer.name("offFlag")
    intAdapter.toJson(writer, value_.offFlag)
    writer.name("acceptedFlag")
    intAdapter.toJson(writer, value_.acceptedFlag)
    writer.name("auditStatus")
    stringAdapter.toJson(writer, value_.auditStatus)
    writer.name("fromCurrentUser")
    intAdapter.toJson(writer, value_.fromCurrentUser)
    writer.name("replyTime")
    longAdapter.toJson(writer, value_.replyTime)
    writer.endObject()
  }
}
