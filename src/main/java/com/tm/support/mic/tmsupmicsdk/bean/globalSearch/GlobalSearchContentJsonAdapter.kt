/*
 * Converts GlobalSearchContent to and from JSON objects with five keys, passing list and boolean
 * values to adapters taken from the Moshi instance at construction. Reading walks the object once,
 * keeping each recognized value in a local and clearing that key's bit in a mask, and skips
 * unknown keys. When every key was seen, the public constructor is called directly; otherwise a
 * cached reflective constructor receives the mask so the class supplies its own defaults for
 * absent keys. Writing always emits all five keys in a fixed order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GlobalSearchContentJsonAdapter(moshi: Moshi) : JsonAdapter<GlobalSearchContent>() {
    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson: 0 is contacts and 4 is truncated.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contacts", "messageHits",
                                                                   "contactsHasMore",
                                                                   "messageHitsHasMore", "truncated")

    private val nullableListOfNullableGlobalSearchContactAdapter:
            JsonAdapter<List<GlobalSearchContact?>?> =
        moshi.adapter<List<GlobalSearchContact?>?>(Types.newParameterizedType(MutableList::class.java, GlobalSearchContact::class.java), emptySet(), "contacts")

    private val nullableListOfNullableGlobalSearchMessageHitAdapter:
            JsonAdapter<List<GlobalSearchMessageHit?>?> =
        moshi.adapter<List<GlobalSearchMessageHit?>?>(Types.newParameterizedType(MutableList::class.java, GlobalSearchMessageHit::class.java), emptySet(), "messageHits")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "contactsHasMore")

    @Volatile
    private var constructorRef: Constructor<GlobalSearchContent>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GlobalSearchContent").append(')')
    }

    override fun fromJson(reader: JsonReader): GlobalSearchContent {
        var contacts: List<GlobalSearchContact?>? = null
        var messageHits: List<GlobalSearchMessageHit?>? = null
        var contactsHasMore: Boolean = false
        var messageHitsHasMore: Boolean = false
        var truncated: Boolean = false
        // Starts with every bit set, and each recognized key clears its own bit (bit 0 for
        // contacts through bit 4 for truncated), so after the loop the low five bits show which
        // keys were present.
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
                    contacts = nullableListOfNullableGlobalSearchContactAdapter.fromJson(reader)
                    // If a key repeats, the later value wins, and clearing a bit that is already
                    // cleared changes nothing.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    messageHits =
                        nullableListOfNullableGlobalSearchMessageHitAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // A JSON null for any of the three flags throws instead of falling back to
                    // false, while a null list is accepted and stored as null.
                    contactsHasMore = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contactsHasMore", "contactsHasMore", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    messageHitsHasMore = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("messageHitsHasMore", "messageHitsHasMore", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    truncated = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("truncated", "truncated", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // This is equal only when all five low bits were cleared. For example, with only contacts
        // and truncated present the mask is 0xffffffee, so the reflective path below runs.
        if (mask0 == 0xffffffe0.toInt()) {
            return GlobalSearchContent(
                contacts,
                messageHits,
                contactsHasMore,
                messageHitsHasMore,
                truncated
            )            
        } else {
            // Kotlin's default-argument constructor takes the five values, the mask and a marker;
            // each set bit makes it ignore the value passed (false or null here) and use the
            // class's declared default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                GlobalSearchContent::class.java.getDeclaredConstructor(MutableList::class.java,
                                                                       MutableList::class.java,
                                                                       Boolean::class.javaPrimitiveType,
                                                                       Boolean::class.javaPrimitiveType,
                                                                       Boolean::class.javaPrimitiveType,
                                                                       Int::class.javaPrimitiveType,
                                                                       Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

            return localConstructor.newInstance(
                    contacts,
                    messageHits,
                    contactsHasMore,
                    messageHitsHasMore,
                    truncated,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GlobalSearchContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null list actually appears
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("contacts")
        nullableListOfNullableGlobalSearchContactAdapter.toJson(writer, value_.contacts)
        writer.name("messageHits")
        nullableListOfNullableGlobalSearchMessageHitAdapter.toJson(writer, value_.messageHits)
        writer.name("contactsHasMore")
        booleanAdapter.toJson(writer, value_.contactsHasMore)
        writer.name("messageHitsHasMore")
        booleanAdapter.toJson(writer, value_.messageHitsHasMore)
        writer.name("truncated")
        booleanAdapter.toJson(writer, value_.truncated)
        writer.endObject()
    }
}
