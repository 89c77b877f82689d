/*
 * Reads and writes MessageRecordContent as a JSON object with the keys messages, hasMore and
 * total. fromJson walks the object once and stores each recognized value in a local. It also
 * records in a bit mask which keys appeared. The mask then picks between the plain constructor and
 * Kotlin's synthetic defaults constructor, which fills each missing field with its declared
 * default. toJson writes the same three keys in a fixed order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MessageRecordContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageRecordContent>() {
    /**
     * The order of names here fixes the indices that selectName returns: 0 for messages, 1 for
     * hasMore, 2 for total.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("messages", "hasMore",
            "total")

    /**
     * messages may be absent or JSON null, and both leave the field null.
     */
    private val nullableListOfNullableSearchMessageAdapter:
            JsonAdapter<List<SearchMessage?>?> =
            moshi.adapter<List<SearchMessage?>?>(Types.newParameterizedType(MutableList::class.java,
            SearchMessage::class.java), emptySet(), "messages")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "hasMore")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "total")

    /**
     * The defaults constructor is found by reflection the first time it is needed and then reused;
     * the field is volatile so a lookup made on one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<MessageRecordContent>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("MessageRecordContent").append(')')
        }

    override fun fromJson(reader: JsonReader): MessageRecordContent {
        var messages: List<SearchMessage?>? = null
        var hasMore: Boolean? = false
        var total: Long? = 0L
        // Bits 0, 1 and 2 stay set while messages, hasMore and total are absent; for example, an
        // object holding only hasMore leaves 0xfffffffd.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // messages
                    messages = this.nullableListOfNullableSearchMessageAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                1 -> {
                    // hasMore
                    hasMore = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                            "hasMore", reader)
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                2 -> {
                    // total
                    total = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                            "total", reader)
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all three bits gives 0xfffffff8, which means every key appeared, so the
        // non-null assertions hold. Otherwise the mask is passed to the defaults constructor, and
        // its still-set bits make it use the declared defaults (null, false, 0) in place of the
        // passed locals.
        return if (mask1 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            MessageRecordContent(
                messages = messages,
                hasMore = hasMore!!,
                total = total!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: MessageRecordContent::class.java.getDeclaredConstructor(MutableList::class.java,
                Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(messages,
                hasMore, total, mask1, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageRecordContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messages")
        this.nullableListOfNullableSearchMessageAdapter.toJson(writer, value_.messages)
        writer.name("hasMore")
        this.booleanAdapter.toJson(writer, value_.hasMore)
        writer.name("total")
        this.longAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
