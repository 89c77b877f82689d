/*
 * Converts CatsAskMembers to and from JSON objects with the keys memberList, mainCatCn and
 * mainCatId, and hands each value to a Moshi adapter fetched once in the constructor. fromJson
 * records which keys appeared in a bit mask. If all three keys appear, it calls the primary
 * constructor. Otherwise it calls Kotlin's synthetic defaults constructor through reflection, so
 * missing fields take their declared defaults. That constructor is cached in a volatile field
 * shared by all calls.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatsAskMembersJsonAdapter(moshi: Moshi) : JsonAdapter<CatsAskMembers>() {
    private val options: JsonReader.Options = JsonReader.Options.of("memberList", "mainCatCn",
        "mainCatId")

    private val nullableListOfAskMemberAdapter: JsonAdapter<MutableList<AskMember>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AskMember::class.java), emptySet(),
        "memberList")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "mainCatCn")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "mainCatId")

    @Volatile
    private var constructorRef: Constructor<CatsAskMembers>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CatsAskMembers").append(')')
    }

    override fun fromJson(reader: JsonReader): CatsAskMembers {
        var memberList0: MutableList<AskMember>? = null
        var mainCatCn0: String? = null
        var mainCatId0 = 0L
        // Every bit starts set and is cleared when its key is read: bit 0 is memberList, bit 1 is
        // mainCatCn, bit 2 is mainCatId.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys have both name and value skipped, so extra JSON fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    memberList0 = nullableListOfAskMemberAdapter.fromJson(reader)
                    mask0 = mask0 and ((1 shl 0).inv())
                }
                1 -> {
                    // A JSON null for mainCatCn or mainCatId throws, while memberList accepts
                    // null.
                    mainCatCn0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainCatCn",
                        "mainCatCn", reader)
                    mask0 = mask0 and ((1 shl 1).inv())
                }
                2 -> {
                    mainCatId0 = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainCatId",
                        "mainCatId", reader)
                    mask0 = mask0 and ((1 shl 2).inv())
                }
            }
        }
        reader.endObject()
        // When all keys have been read, the low three bits are clear, which gives 0xfffffff8. For
        // example, reading only memberList and mainCatCn gives 0xfffffffb, so the reflective path
        // runs with bit 2 still set and mainCatId defaults to 0.
        return if (mask0 == 0xfffffff8.toInt()) {
            CatsAskMembers(memberList0, mainCatCn0 as String, mainCatId0)
        } else {
            // If two threads race here, the worst case is that both look up the constructor, and
            // each gets an equivalent result.
            val localConstructor: Constructor<CatsAskMembers>? = this.constructorRef
                ?: CatsAskMembers::class.java.getDeclaredConstructor(MutableList::class.java,
                    String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor!!.newInstance(memberList0, mainCatCn0, mainCatId0, mask0, null)
        }
    }

    /**
     * A null value throws rather than writing JSON null, and all three fields are always written,
     * including a null memberList.
     */
    override fun toJson(writer: JsonWriter, value_: CatsAskMembers?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("memberList")
        this.nullableListOfAskMemberAdapter.toJson(writer, value_.memberList)
        writer.name("mainCatCn")
        this.stringAdapter.toJson(writer, value_.mainCatCn)
        writer.name("mainCatId")
        this.longAdapter.toJson(writer, value_.mainCatId)
        writer.endObject()
    }
}
