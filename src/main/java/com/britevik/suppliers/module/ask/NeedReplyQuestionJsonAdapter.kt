/*
 * Converts NeedReplyQuestion to and from JSON, reusing one adapter per field type built from the
 * given Moshi instance. fromJson accepts names in any order and matches them against eleven fixed
 * keys, recording in a bit mask which keys were seen. If every key was seen, it calls the primary
 * constructor directly. Otherwise it uses the Kotlin defaults constructor, found once by
 * reflection and cached, so absent keys take the class's default values. toJson writes all eleven
 * keys in the same fixed order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NeedReplyQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<NeedReplyQuestion>() {
    /**
     * Each name's position here is the index selectName returns, and it picks both the branch in
     * fromJson and the mask bit that field clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("questionId",
            "title", "content", "userName", "addTime", "deadline", "isStick", "replyCount",
            "currentDate", "picUrl", "assigners")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "questionId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "addTime")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "isStick")
    private val nullableListOfAskPicAdapter: JsonAdapter<MutableList<AskPic>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, AskPic::class.java), emptySet(), "picUrl")
    private val nullableListOfAskReplierAdapter: JsonAdapter<MutableList<AskReplier>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, AskReplier::class.java), emptySet(), "assigners")

    /**
     * Filled on the first use of the defaults path. It is volatile so a constructor stored by one
     * thread is seen by others; concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<NeedReplyQuestion>? = null

    override fun toString(): String {
        // The capacity 39 is the length of the finished text,
        // GeneratedJsonAdapter(NeedReplyQuestion).
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("NeedReplyQuestion").append(")").toString()
    }

    override fun fromJson(reader: JsonReader): NeedReplyQuestion {
        var questionId: String? = null
        var title: String? = null
        var content: String? = null
        var userName: String? = null
        // Primitive fields start at 0 so the boxed values passed to the defaults constructor are
        // never null. When the key is absent, that constructor ignores this 0 and uses the
        // default.
        var addTime: Long? = 0L
        var deadline: Long? = 0L
        var isStick: Int? = 0
        var replyCount: Int? = 0
        var currentDate: Long? = 0L
        var picUrl: MutableList<AskPic>? = null
        var assigners: MutableList<AskReplier>? = null

        // All bits start set. Reading key n of options clears bit n (value 2 to the n), so a bit
        // still set marks a key absent from the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any string or number field throws instead of falling back to
                    // the default; only a missing key gets the default.
                    questionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId", "questionId", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "userName", reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    addTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addTime", "addTime", reader)
                    mask = mask and (16.inv())
                }
                5 -> {
                    deadline = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadline", "deadline", reader)
                    mask = mask and (32.inv())
                }
                6 -> {
                    isStick = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isStick", "isStick", reader)
                    mask = mask and (64.inv())
                }
                7 -> {
                    replyCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replyCount", "replyCount", reader)
                    mask = mask and (128.inv())
                }
                8 -> {
                    currentDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentDate", "currentDate", reader)
                    mask = mask and (256.inv())
                }
                9 -> {
                    // The lists accept null. An explicit null clears the bit and stores null,
                    // while a missing key leaves the bit set and gets the default empty list.
                    picUrl = nullableListOfAskPicAdapter.fromJson(reader)
                    mask = mask and (512.inv())
                }
                10 -> {
                    assigners = nullableListOfAskReplierAdapter.fromJson(reader)
                    mask = mask and (1024.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffff800 is -1 with the low eleven bits cleared, so this holds only when all eleven
        // keys were read, and the !! casts below cannot fail.
        if (mask == 0xfffff800.toInt()) {
            return NeedReplyQuestion(
                questionId!!,
                title!!,
                content!!,
                userName!!,
                addTime!!,
                deadline!!,
                isStick!!,
                replyCount!!,
                currentDate!!,
                picUrl,
                assigners
            )
        } else {
            // After the eleven fields, the defaults constructor takes the mask as an int and a
            // marker type as its last parameter.
            val localConstructor: Constructor<NeedReplyQuestion> = this.constructorRef
                    ?: NeedReplyQuestion::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, MutableList::class.java, MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)!!.also {
                        constructorRef = it
                    }
            // Example: JSON without deadline leaves bit 5 (value 32) set, so mask is 0xfffff820,
            // and the constructor replaces the passed 0 with Date().time.
            return localConstructor.newInstance(
                questionId,
                title,
                content,
                userName,
                addTime,
                deadline,
                isStick,
                replyCount,
                currentDate,
                picUrl,
                assigners,
                mask,
                null
            )
        }
    }

    /**
     * Throws on a null value instead of writing JSON null. Every key is written even when a list
     * is null, and the list adapter decides that output.
     */
    override fun toJson(writer: JsonWriter, value_: NeedReplyQuestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("questionId")
        stringAdapter.toJson(writer, value_.questionId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("userName")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("addTime")
        longAdapter.toJson(writer, value_.addTime)
        writer.name("deadline")
        longAdapter.toJson(writer, value_.deadline)
        writer.name("isStick")
        intAdapter.toJson(writer, value_.isStick)
        writer.name("replyCount")
        intAdapter.toJson(writer, value_.replyCount)
        writer.name("currentDate")
        longAdapter.toJson(writer, value_.currentDate)
        writer.name("picUrl")
        nullableListOfAskPicAdapter.toJson(writer, value_.picUrl)
        writer.name("assigners")
        nullableListOfAskReplierAdapter.toJson(writer, value_.assigners)
        writer.endObject()
    }
}
