/*
 * Reads and writes GlobalSearchContact as a JSON object through Moshi. fromJson matches keys
 * against a fixed option list and records which of the six fields were present in a bit mask. It
 * then calls the data class constructor directly, or, when some fields were absent, the Kotlin
 * defaults constructor, which it finds by reflection and caches. toJson always writes the six keys
 * in declaration order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GlobalSearchContactJsonAdapter(moshi: Moshi) : JsonAdapter<GlobalSearchContact>() {
    /**
     * The positions in this list are the indices that selectName returns and that the when
     * branches below match on, so reordering one without the other swaps fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("userId", "nickName", "remark", "hitField", "companyName", "avatarUrl")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "hitField")

    /**
     * Filled the first time an object with missing fields is read; volatile so other threads see
     * the cached constructor, and concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<GlobalSearchContact>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GlobalSearchContact").append(')')
    }

    override fun fromJson(reader: JsonReader): GlobalSearchContact {
        var userId: String? = null
        var nickName: String? = null
        var remark: String? = null
        var hitField: Int = 0
        var companyName: String? = null
        var avatarUrl: String? = null
        // Starts with all bits set; each field read clears its own bit, so a set bit among the low
        // six means that field was absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    remark = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    // An explicit JSON null for hitField throws, while an absent key keeps 0.
                    hitField = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hitField", "hitField", reader
                    )
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    companyName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra fields
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All six fields present: call the primary constructor directly
        return if (mask == -64) {
            GlobalSearchContact(userId, nickName, remark, hitField, companyName, avatarUrl)
        } else {
            // Example: when only userId and hitField are present, mask is -1 & ~1 & ~8 = -10, so
            // bits 1, 2, 4 and 5 stay set and the defaults constructor fills nickName, remark,
            // companyName and avatarUrl with their defaults.
            val ctor =
                constructorRef ?: GlobalSearchContact::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // The trailing null fills the marker parameter.
            ctor.newInstance(userId, nickName, remark, hitField, companyName, avatarUrl, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GlobalSearchContact?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value.userId)
        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value.nickName)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value.remark)
        writer.name("hitField")
        intAdapter.toJson(writer, value.hitField)
        writer.name("companyName")
        nullableStringAdapter.toJson(writer, value.companyName)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value.avatarUrl)
        writer.endObject()
    }
}
