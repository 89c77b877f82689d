/*
 * Converts QuestionReply objects to and from JSON objects with Moshi. fromJson matches each key
 * against a fixed table of 21 names and hands the value to a String, Long, Int or List<AskPic>
 * adapter built once from the Moshi instance in the constructor. It records in a bitmask which
 * keys appeared. If all 21 appeared, it calls the QuestionReply constructor directly. Otherwise it
 * reflectively calls the defaults constructor with that mask, so absent properties take their
 * declared defaults, and caches that constructor. toJson writes all 21 properties in the same
 * order as the table.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see com.britevik.suppliers.module.ask.QuestionReply
 */
class QuestionReplyJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionReply>() {
    /**
     * The position of each name here is the index selectName returns, and both the when branch and
     * the mask bit (1 shl index) depend on it. For example, "picUrl" is index 19, so it clears bit
     * 0x00080000. Inserting a name shifts every later branch and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("replyId", "questionId", "title",
        "content", "replyTime", "readFlag", "replyCount", "usefull", "companyName", "adminFlag", "accountName",
        "userLogo", "offFlag", "memberId", "myReplyFlag", "likeCount", "acceptedFlag", "selfLiked", "auditStatus",
        "picUrl", "fromCurrentUser")
    /**
     * This one adapter serves every String property. The name argument only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "replyId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "replyTime")
    /**
     * Shared by every Int property, while longAdapter serves only replyTime.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "readFlag")
    /**
     * The only adapter whose null result is stored rather than rejected, so picUrl is the one
     * property that may be JSON null.
     */
    private val nullableListOfAskPicAdapter: JsonAdapter<List<AskPic>?> = moshi.adapter(Types.newParameterizedType(
        List::class.java, AskPic::class.java), emptySet(), "picUrl")

    /**
     * Volatile, so a constructor looked up on one thread is seen by others. Threads racing here
     * may each look it up, and the later write replaces an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<QuestionReply>? = null

    override fun toString(): String = "GeneratedJsonAdapter(QuestionReply)"

    /**
     * Primitives start at 0 and Strings at null. These placeholders reach QuestionReply only on
     * the reflective path, where their mask bits stay set.
     */
    override fun fromJson(reader: JsonReader): QuestionReply {
        var replyId: String? = null
        var questionId: String? = null
        var title: String? = null
        var content: String? = null
        var replyTime: Long = 0L
        var readFlag: Int = 0
        var replyCount: Int = 0
        var usefull: Int = 0
        var companyName: String? = null
        var adminFlag: Int = 0
        var accountName: String? = null
        var userLogo: String? = null
        var offFlag: Int = 0
        var memberId: String? = null
        var myReplyFlag: Int = 0
        var likeCount: Int = 0
        var acceptedFlag: Int = 0
        var selfLiked: Int = 0
        var auditStatus: String? = null
        var picUrl: List<AskPic>? = null
        var fromCurrentUser: Int = 0
        // All 32 bits start set, and each recognised key clears bit (1 shl index). Bits 21 to 31
        // are never cleared, so after all 21 keys the value is 0xffe00000. A repeated key
        // overwrites the earlier value, and clearing its bit again changes nothing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for any key not in options, and otherwise the key's position in that
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the whole value, nested objects and arrays included, so the loop
                    // resumes at the next key and unknown keys never fail parsing.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null String property throws the exception built by
                    // Util.unexpectedNull, naming the property, the key and the reader's path. The
                    // same applies in every branch except picUrl.
                    replyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replyId", "replyId",
                        reader)
                    mask0 = mask0 and (0x00000001).inv()
                }
                1 -> {
                    questionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId",
                        "questionId", reader)
                    mask0 = mask0 and (0x00000002).inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and (0x00000004).inv()
                }
                3 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                    mask0 = mask0 and (0x00000008).inv()
                }
                4 -> {
                    // The result is unboxed into a primitive Long, so a JSON null here throws
                    // instead of leaving replyTime at 0.
                    replyTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replyTime", "replyTime",
                        reader)
                    mask0 = mask0 and (0x00000010).inv()
                }
                5 -> {
                    readFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readFlag", "readFlag", reader)
                    mask0 = mask0 and (0x00000020).inv()
                }
                6 -> {
                    replyCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replyCount", "replyCount",
                        reader)
                    mask0 = mask0 and (0x00000040).inv()
                }
                7 -> {
                    usefull = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usefull", "usefull", reader)
                    mask0 = mask0 and (0x00000080).inv()
                }
                8 -> {
                    companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName",
                        "companyName", reader)
                    mask0 = mask0 and (0x00000100).inv()
                }
                9 -> {
                    adminFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adminFlag", "adminFlag",
                        reader)
                    mask0 = mask0 and (0x00000200).inv()
                }
                10 -> {
                    accountName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountName",
                        "accountName", reader)
                    mask0 = mask0 and (0x00000400).inv()
                }
                11 -> {
                    userLogo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userLogo", "userLogo",
                        reader)
                    mask0 = mask0 and (0x00000800).inv()
                }
                12 -> {
                    offFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offFlag", "offFlag", reader)
                    mask0 = mask0 and (0x00001000).inv()
                }
                13 -> {
                    memberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId", "memberId", reader)
                    mask0 = mask0 and (0x00002000).inv()
                }
                14 -> {
                    myReplyFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("myReplyFlag", "myReplyFlag",
                        reader)
                    mask0 = mask0 and (0x00004000).inv()
                }
                15 -> {
                    likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "likeCount",
                        reader)
                    mask0 = mask0 and (0x00008000).inv()
                }
                16 -> {
                    acceptedFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acceptedFlag",
                        "acceptedFlag", reader)
                    mask0 = mask0 and (0x00010000).inv()
                }
                17 -> {
                    selfLiked = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfLiked", "selfLiked",
                        reader)
                    mask0 = mask0 and (0x00020000).inv()
                }
                18 -> {
                    auditStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auditStatus",
                        "auditStatus", reader)
                    mask0 = mask0 and (0x00040000).inv()
                }
                19 -> {
                    // An explicit null still clears the bit, so it overrides picUrl's default. An
                    // absent key leaves the bit set, and the default is used.
                    picUrl = nullableListOfAskPicAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00080000).inv()
                }
                20 -> {
                    fromCurrentUser = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromCurrentUser",
                        "fromCurrentUser", reader)
                    mask0 = mask0 and (0x00100000).inv()
                }
            }
        }
        // Fails if the reader is not at the end of the object; all keys have been consumed by the
        // loop.
        reader.endObject()
        // The !! casts below cannot fail, because each String branch throws rather than store null
        // and a cleared bit means that branch ran. For example, JSON lacking only "picUrl" leaves
        // mask0 = 0xffe80000, which fails this test and takes the reflective path.
        return if (mask0 == 0xffe00000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            QuestionReply(
                replyId = replyId!!,
                questionId = questionId!!,
                title = title!!,
                content = content!!,
                replyTime = replyTime,
                readFlag = readFlag,
                replyCount = replyCount,
                usefull = usefull,
                companyName = companyName!!,
                adminFlag = adminFlag,
                accountName = accountName!!,
                userLogo = userLogo!!,
                offFlag = offFlag,
                memberId = memberId!!,
                myReplyFlag = myReplyFlag,
                likeCount = likeCount,
                acceptedFlag = acceptedFlag,
                selfLiked = selfLiked,
                auditStatus = auditStatus!!,
                picUrl = picUrl as MutableList<AskPic>?,
                fromCurrentUser = fromCurrentUser
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<QuestionReply> = this.constructorRef ?:
                    QuestionReply::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            String::class.java, List::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter order, then mask0, which marks the
            // parameters to replace with their defaults, then null for the marker parameter. The
            // 23 types passed to getDeclaredConstructor above must match exactly, or the lookup
            // throws.
            localConstructor.newInstance(
                replyId,
                questionId,
                title,
                content,
                replyTime,
                readFlag,
                replyCount,
                usefull,
                companyName,
                adminFlag,
                accountName,
                userLogo,
                offFlag,
                memberId,
                myReplyFlag,
                likeCount,
                acceptedFlag,
                selfLiked,
                auditStatus,
                picUrl,
                fromCurrentUser,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property, including picUrl as JSON null when it is null, so JSON written here
     * always yields a full mask when read back.
     */
    override fun toJson(writer: JsonWriter, value_: QuestionReply?) {
        if (value_ == null) {
            // A null object is rejected rather than written as JSON null. Callers needing that use
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same order as options, though reading does not depend on key order.
        writer.name("replyId")
        stringAdapter.toJson(writer, value_.replyId)
        writer.name("questionId")
        stringAdapter.toJson(writer, value_.questionId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("replyTime")
        longAdapter.toJson(writer, value_.replyTime)
        writer.name("readFlag")
        intAdapter.toJson(writer, value_.readFlag)
        writer.name("replyCount")
        intAdapter.toJson(writer, value_.replyCount)
        writer.name("usefull")
        intAdapter.toJson(writer, value_.usefull)
        writer.name("companyName")
        stringAdapter.toJson(writer, value_.companyName)
        writer.name("adminFlag")
        intAdapter.toJson(writer, value_.adminFlag)
        writer.name("accountName")
        stringAdapter.toJson(writer, value_.accountName)
        writer.name("userLogo")
        stringAdapter.toJson(writer, value_.userLogo)
        writer.name("offFlag")
        intAdapter.toJson(writer, value_.offFlag)
        writer.name("memberId")
        stringAdapter.toJson(writer, value_.memberId)
        writer.name("myReplyFlag")
        intAdapter.toJson(writer, value_.myReplyFlag)
        writer.name("likeCount")
        intAdapter.toJson(writer, value_.likeCount)
        writer.name("acceptedFlag")
        intAdapter.toJson(writer, value_.acceptedFlag)
        writer.name("selfLiked")
        intAdapter.toJson(writer, value_.selfLiked)
        writer.name("auditStatus")
        stringAdapter.toJson(writer, value_.auditStatus)
        writer.name("picUrl")
        nullableListOfAskPicAdapter.toJson(writer, value_.picUrl)
        writer.name("fromCurrentUser")
        intAdapter.toJson(writer, value_.fromCurrentUser)
        writer.endObject()
    }
}
