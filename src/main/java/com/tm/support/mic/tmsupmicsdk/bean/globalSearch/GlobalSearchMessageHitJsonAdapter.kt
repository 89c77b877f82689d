/*
 * Converts GlobalSearchMessageHit to and from JSON with seven keys, using adapters from Moshi for
 * strings, Int, Long and the nested SearchMessage. fromJson reads keys in any order into locals,
 * clears one mask bit for each recognized key and skips unknown ones. With all seven keys present
 * it calls the constructor directly; otherwise a cached reflective constructor gets the mask and
 * applies the declared defaults for the missing keys. toJson writes all seven keys in declaration
 * order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GlobalSearchMessageHitJsonAdapter(moshi: Moshi) :
        JsonAdapter<GlobalSearchMessageHit>() {
    /**
     * The indices 0 to 6 that selectName returns follow this order, and they must stay aligned
     * with the when branches and the mask bits (bit 0 for userId through bit 6 for
     * lastContactTime).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "nickName",
                                                                   "remark", "avatarUrl",
                                                                   "hitCount",
                                                                   "latestMessage",
                                                                   "lastContactTime")

    /**
     * This one adapter serves the four string keys, both when reading and when writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "userId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "hitCount")

    private val nullableSearchMessageAdapter: JsonAdapter<SearchMessage?> =
        moshi.adapter<SearchMessage?>(SearchMessage::class.java, emptySet(), "latestMessage")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.java, emptySet(), "lastContactTime")

    @Volatile
    private var constructorRef: Constructor<GlobalSearchMessageHit>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("GlobalSearchMessageHit").append(')')
    }

    override fun fromJson(reader: JsonReader): GlobalSearchMessageHit {
        var userId: String? = null
        var nickName: String? = null
        var remark: String? = null
        var avatarUrl: String? = null
        // These starting values of 0 are only placeholders: if the key is absent, its bit stays
        // set and the constructor uses the declared default instead, so a missing hitCount becomes
        // 1, not 0.
        var hitCount: Int? = 0
        var latestMessage: SearchMessage? = null
        var lastContactTime: Long? = 0L
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    remark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // A JSON null for hitCount or lastContactTime throws because neither property
                    // is nullable; a null for the strings or latestMessage is stored as null and
                    // counts as present, which overrides any default.
                    hitCount = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("hitCount", "hitCount", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    latestMessage = nullableSearchMessageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    lastContactTime = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lastContactTime", "lastContactTime", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // This holds only when bits 0 through 6 are all cleared. For example, if every key except
        // hitCount is present the mask is 0xffffff90, so the reflective constructor runs and
        // hitCount takes its default of 1.
        if (mask0 == 0xffffff80.toInt()) {
            // The !! operators cannot fail: both locals start non-null, and every assignment to
            // them is non-null.
            return GlobalSearchMessageHit(
                userId,
                nickName,
                remark,
                avatarUrl,
                hitCount!!,
                latestMessage,
                lastContactTime!!
            )
        } else {
            // The parameter list mirrors the properties, followed by an Int mask and the marker
            // Kotlin adds for default arguments. The constructor found is cached in constructorRef
            // without a lock, so concurrent first reads may each look it up.
            val localConstructor = constructorRef ?: GlobalSearchMessageHit::class.java
                .getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                                        String::class.java, Integer.TYPE, SearchMessage::class.java,
                                        java.lang.Long.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }

            // Passing the mask makes the constructor ignore the placeholder value for every set
            // bit and use the class default instead.
            return localConstructor.newInstance(
                    userId,
                    nickName,
                    remark,
                    avatarUrl,
                    hitCount,
                    latestMessage,
                    lastContactTime,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GlobalSearchMessageHit?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written every time; for a null string or latestMessage, the writer's
        // serializeNulls setting decides whether the key appears.
        writer.beginObject()
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value_.nickName)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value_.remark)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("hitCount")
        intAdapter.toJson(writer, value_.hitCount)
        writer.name("latestMessage")
        nullableSearchMessageAdapter.toJson(writer, value_.latestMessage)
        writer.name("lastContactTime")
        longAdapter.toJson(writer, value_.lastContactTime)
        writer.endObject()
    }
}
