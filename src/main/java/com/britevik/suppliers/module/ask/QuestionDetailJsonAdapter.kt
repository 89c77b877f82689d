/*
 * Converts QuestionDetail objects to and from JSON objects with Moshi. Each value type has one
 * adapter, shared by every property of that type. Reading walks the object once and matches each
 * name against the options table by index. It stores each value in a local and clears one bit of
 * mask0 for each property seen. When all 17 were seen, the primary constructor is called;
 * otherwise a defaults constructor is found by reflection, cached in constructorRef, and given the
 * mask so that absent properties take their declared defaults. Writing always emits all 17 names
 * in a fixed order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionDetailJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionDetail>() {
  /**
   * Names are matched by position: selectName returns the index in this list, which is both the
   * branch number in fromJson and the bit number in mask0, so any reordering must be mirrored in
   * both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currentDate",
      "questionId", "title", "offFlag", "content", "addTime", "replyCount", "unReadCount",
      "deadline", "companyName", "isStick", "userName", "isAdmin", "picUrl", "assigners",
      "auditStatus", "replylist")

  /**
   * Each scalar adapter is shared by every property of its type; this one serves currentDate,
   * addTime and deadline. The name passed is only the first property that uses it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "currentDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "questionId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "offFlag")

  /**
   * The three list adapters are typed List<T>?, so a JSON null is accepted and kept as null rather
   * than rejected.
   */
  private val nullableListOfAskPicAdapter: JsonAdapter<List<AskPic>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AskPic::class.java), emptySet(),
      "picUrl")

  private val nullableListOfAskReplierAdapter: JsonAdapter<List<AskReplier>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AskReplier::class.java),
      emptySet(), "assigners")

  private val nullableListOfQuestionReplyAdapter: JsonAdapter<List<QuestionReply>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QuestionReply::class.java),
      emptySet(), "replylist")

  @Volatile
  private var constructorRef: Constructor<QuestionDetail>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("QuestionDetail").append(')') }

  /**
   * Reads one JSON object. Keys may come in any order, unknown keys are skipped, and a key seen
   * twice keeps its last value. Primitives start at 0 and other locals at null, but these starting
   * values only reach an object when the matching bit is cleared, that is, after a successful
   * read.
   */
  override fun fromJson(reader: JsonReader): QuestionDetail {
    var currentDate: Long = 0L
    var questionId: String? = null
    var title: String? = null
    var offFlag: Int = 0
    var content: String? = null
    var addTime: Long = 0L
    var replyCount: Int = 0
    var unReadCount: Int = 0
    var deadline: Long = 0L
    var companyName: String? = null
    var isStick: Int = 0
    var userName: String? = null
    var isAdmin: Int = 0
    var picUrl: List<AskPic>? = null
    var assigners: List<AskReplier>? = null
    var auditStatus: String? = null
    var replylist: List<QuestionReply>? = null
    // A cleared bit marks a property that was read; set bits make the constructor use its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Non-list properties reject a JSON null: Util.unexpectedNull builds an exception naming
          // the property and its JSON key, and reading stops there.
          currentDate = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("currentDate", "currentDate", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          questionId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("questionId", "questionId", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          title = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("title", "title", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          offFlag = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("offFlag", "offFlag", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          content = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("content", "content", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          addTime = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("addTime", "addTime", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          replyCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("replyCount", "replyCount", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          unReadCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("unReadCount", "unReadCount", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          deadline = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("deadline", "deadline", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          companyName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("companyName", "companyName", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          isStick = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isStick", "isStick", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          userName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userName", "userName", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          isAdmin = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAdmin", "isAdmin", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          // An explicit JSON null still clears bit 13, so the constructor receives null here
          // instead of the declared default for picUrl; the same holds for assigners and
          // replylist.
          picUrl = nullableListOfAskPicAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          assigners = nullableListOfAskReplierAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          auditStatus = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("auditStatus", "auditStatus", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          replylist = nullableListOfQuestionReplyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All 17 properties were read.
    if (mask0 == 0x1ffff.inv()) {
      // These casts cannot fail: each String local is non-null once its bit is cleared, because
      // its branch throws on null before clearing the bit.
      return QuestionDetail(
          currentDate = currentDate,
          questionId = questionId as String,
          title = title as String,
          offFlag = offFlag,
          content = content as String,
          addTime = addTime,
          replyCount = replyCount,
          unReadCount = unReadCount,
          deadline = deadline,
          companyName = companyName as String,
          isStick = isStick,
          userName = userName as String,
          isAdmin = isAdmin,
          picUrl = picUrl,
          assigners = assigners,
          auditStatus = auditStatus as String,
          replylist = replylist
      )
    }
    // The defaults constructor takes the 17 properties, then an Int mask, then a marker parameter.
    // The lookup runs on the first partially filled object and is reused from constructorRef after
    // that.
    val localConstructor: Constructor<QuestionDetail> = this.constructorRef
        ?: QuestionDetail::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            List::class.java, List::class.java, String::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Set bits in mask0 select defaults. JSON holding only currentDate leaves mask0 as -1 with
    // just bit 0 cleared, so the other 16 properties use their defaults and only currentDate comes
    // from the JSON. Null fills the marker slot.
    return localConstructor.newInstance(
        currentDate,
        questionId,
        title,
        offFlag,
        content,
        addTime,
        replyCount,
        unReadCount,
        deadline,
        companyName,
        isStick,
        userName,
        isAdmin,
        picUrl,
        assigners,
        auditStatus,
        replylist,
        mask0,
        null
    )
  }

  /**
   * Writes every property in the order of the options table, reusing the same shared adapters; a
   * null list is passed to its nullable adapter unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: QuestionDetail?) {
    // Callers writing a value that may be null need the nullSafe wrapper named in the message; a
    // bare null is rejected here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentDate")
    longAdapter.toJson(writer, value_.currentDate)
    writer.name("questionId")
    stringAdapter.toJson(writer, value_.questionId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("offFlag")
    intAdapter.toJson(writer, value_.offFlag)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("addTime")
    longAdapter.toJson(writer, value_.addTime)
    writer.name("replyCount")
    intAdapter.toJson(writer, value_.replyCount)
    writer.name("unReadCount")
    intAdapter.toJson(writer, value_.unReadCount)
    writer.name("deadline")
    longAdapter.toJson(writer, value_.deadline)
    writer.name("companyName")
    stringAdapter.toJson(writer, value_.companyName)
    writer.name("isStick")
    intAdapter.toJson(writer, value_.isStick)
    writer.name("userName")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("isAdmin")
    intAdapter.toJson(writer, value_.isAdmin)
    writer.name("picUrl")
    nullableListOfAskPicAdapter.toJson(writer, value_.picUrl)
    writer.name("assigners")
    nullableListOfAskReplierAdapter.toJson(writer, value_.assigners)
    writer.name("auditStatus")
    stringAdapter.toJson(writer, value_.auditStatus)
    writer.name("replylist")
    nullableListOfQuestionReplyAdapter.toJson(writer, value_.replylist)
    writer.endObject()
  }
}
