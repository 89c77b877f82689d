/*
 * Converts MyQuestion objects to and from JSON with Moshi, for the fifteen keys named in options.
 * fromJson reads the keys in any order into locals and records in a bitmask which keys it saw. It
 * then builds the object through the primary constructor, or, if any key was missing, through a
 * constructor found by reflection that fills the gaps from the class's default values. toJson
 * writes every property back in a fixed order. The delegate adapters are fetched once from Moshi
 * at construction and are used for both reading and writing.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class MyQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<MyQuestion>() {
    /**
     * selectName returns the position of a name in this list, so the when branches and each
     * field's mask bit depend on this order. Inserting or reordering names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "questionId", "title", "offFlag", "content", "addTime", "replyCount", "unReadCount", "deadline",
        "companyName", "isStick", "userName", "picUrl", "assigners", "auditStatus", "currentDate"
    )

    /**
     * This one String adapter serves every string key, for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(),
        "questionId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(),
        "offFlag")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet<Annotation>(),
        "addTime")

    /**
     * The list adapters may yield null, and fromJson keeps that null instead of rejecting it,
     * which differs from the other keys.
     */
    private val nullableListOfAskPicAdapter: JsonAdapter<List<AskPic>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, AskPic::class.java), emptySet(), "picUrl")

    private val nullableListOfAskReplierAdapter: JsonAdapter<List<AskReplier>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AskReplier::class.java), emptySet(), "assigners")

    /**
     * Caches the reflected defaults-aware constructor. Volatile makes a stored value visible to
     * other threads; callers racing on first use may each look it up and store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MyQuestion>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("MyQuestion").append(')')
    }

    /**
     * Expects the reader at the start of an object and consumes that object completely.
     */
    override fun fromJson(reader: JsonReader): MyQuestion {
        reader.beginObject()
        var questionId: String? = null
        var title: String? = null
        // The primitive locals start at zero only as placeholders: when a key is absent, its mask
        // bit stays set and the constructor uses the property's default instead.
        var offFlag = 0
        var content: String? = null
        var addTime = 0L
        var replyCount = 0
        var unReadCount = 0
        var deadline = 0L
        var companyName: String? = null
        var isStick = 0
        var userName: String? = null
        var picUrl: List<AskPic>? = null
        var assigners: List<AskReplier>? = null
        var auditStatus: String? = null
        var currentDate = 0L
        // Bits 0 to 14 stand for the keys in options order, from questionId at bit 0 to
        // currentDate at bit 14, and start set. Reading a key clears its bit. Higher bits are
        // never touched, so an object with every key present leaves 0xFFFF8000.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys lose both name and value, so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-list key fails here instead of falling back
                    // to a default.
                    questionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId", "questionId", reader)
                    mask = mask and ((1).inv())
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and ((2).inv())
                }
                2 -> {
                    offFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offFlag", "offFlag", reader)
                    mask = mask and ((4).inv())
                }
                3 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                    mask = mask and ((8).inv())
                }
                4 -> {
                    addTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addTime", "addTime", reader)
                    mask = mask and ((16).inv())
                }
                5 -> {
                    replyCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replyCount", "replyCount",
                        reader)
                    mask = mask and ((32).inv())
                }
                6 -> {
                    unReadCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unReadCount", "unReadCount",
                        reader)
                    mask = mask and ((64).inv())
                }
                7 -> {
                    deadline = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadline", "deadline", reader)
                    mask = mask and ((128).inv())
                }
                8 -> {
                    companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName",
                        "companyName", reader)
                    mask = mask and ((256).inv())
                }
                9 -> {
                    isStick = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isStick", "isStick", reader)
                    mask = mask and ((512).inv())
                }
                10 -> {
                    userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "userName",
                        reader)
                    mask = mask and ((1024).inv())
                }
                11 -> {
                    // A null is accepted here and the bit is still cleared, so an explicit null
                    // replaces the default list.
                    picUrl = nullableListOfAskPicAdapter.fromJson(reader)
                    mask = mask and ((2048).inv())
                }
                12 -> {
                    assigners = nullableListOfAskReplierAdapter.fromJson(reader)
                    mask = mask and ((4096).inv())
                }
                13 -> {
                    auditStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auditStatus",
                        "auditStatus", reader)
                    mask = mask and ((8192).inv())
                }
                14 -> {
                    currentDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentDate",
                        "currentDate", reader)
                    mask = mask and ((16384).inv())
                }
            }
        }
        // A key that appears twice keeps its last value, since each branch simply reassigns.
        reader.endObject()
        // All fields were present: use the primary constructor directly
        if (mask == 0xFFFF8000.toInt()) {
            // Each string local is non-null here, because every string branch either assigns a
            // value or throws, so the casts hold.
            return MyQuestion(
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
                picUrl = picUrl,
                assigners = assigners,
                auditStatus = auditStatus as String,
                currentDate = currentDate
            )
        }
        // For example, an object with only questionId and title clears bits 0 and 1, giving
        // 0xFFFFFFFC. That fails the check above and lands here. The parameter list mirrors the
        // fifteen properties, followed by the int mask and Kotlin's DefaultConstructorMarker.
        val localConstructor: Constructor<MyQuestion> = this.constructorRef ?: MyQuestion::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, Integer.TYPE,
            Integer.TYPE, Long::class.javaPrimitiveType, String::class.java, Integer.TYPE, String::class.java,
            MutableList::class.java, MutableList::class.java, String::class.java, Long::class.javaPrimitiveType,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The constructor replaces each argument whose mask bit is set with its default value. The
        // trailing null fills the marker slot.
        return localConstructor.newInstance(questionId, title, offFlag, content, addTime, replyCount, unReadCount,
            deadline, companyName, isStick, userName, picUrl, assigners, auditStatus, currentDate, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: MyQuestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call in the order of options, and the two lists are passed
        // through even when null.
        writer.beginObject()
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
        writer.name("picUrl")
        nullableListOfAskPicAdapter.toJson(writer, value_.picUrl)
        writer.name("assigners")
        nullableListOfAskReplierAdapter.toJson(writer, value_.assigners)
        writer.name("auditStatus")
        stringAdapter.toJson(writer, value_.auditStatus)
        writer.name("currentDate")
        longAdapter.toJson(writer, value_.currentDate)
        writer.endObject()
    }
}
