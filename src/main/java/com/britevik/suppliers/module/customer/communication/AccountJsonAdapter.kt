/*
 * Reads and writes Account objects as JSON objects with the keys note, operatorNo, ownerFlag and
 * username. fromJson matches each key by its position in options and hands the value to a shared
 * string or boolean adapter. It also clears one bit in a mask for each key it sees. The mask then
 * picks either the plain constructor or a reflective default-arguments constructor, which is
 * cached in constructorRef after its first lookup. toJson writes the four keys in the same order.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {
    /**
     * selectName returns the index of a key in this list, so the when branches 0 to 3 must follow
     * this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("note", "operatorNo", "ownerFlag", "username")
    /**
     * This one adapter serves all three string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "note"
    )
    /**
     * javaObjectType requests the boxed Boolean, so a JSON null can be read.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "ownerFlag"
    )

    /**
     * Filled on first use. Volatile makes the cached value visible across threads, and a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Account>? = null

    override fun toString(): String {
        return StringBuilder(29)
            .append("GeneratedJsonAdapter(").append("Account").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): Account {
        var note: String? = null
        var operatorNo: String? = null
        var ownerFlag: Boolean? = null
        var username: String? = null
        // All bits start set and each key clears its own bit (note bit 0 through username bit 3).
        // For example, note and ownerFlag alone give -1 and ~1 and ~4 = 0xfffffffa. If a key
        // repeats, its bit stays cleared and the last value wins.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    operatorNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    ownerFlag = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // This matches only when all four low bits are cleared, meaning every key appeared at
        // least once.
        if (mask0 == 0xfffffff0.toInt()) {
            return Account(
                note, operatorNo, ownerFlag, username
            )
        }

        // Some fields are absent: use the synthetic default-arguments constructor
        val localConstructor: Constructor<Account>? = constructorRef
            ?: Account::class.java.getDeclaredConstructor(
                *arrayOf(
                    String::class.java, String::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,

                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            )
                .also { constructorRef = it }


        // Each bit still set in mask0 makes the constructor use that parameter's default, and the
        // last argument fills the marker slot.
        return localConstructor!!.newInstance(
            note,
            operatorNo,
            ownerFlag,
            username,
            mask0,
            null as String?
        )
    }

    override fun toJson(writer: JsonWriter, value_: Account?) {
        // Nulls are rejected here; callers wrap the adapter with nullSafe() to allow them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("operatorNo")
        nullableStringAdapter.toJson(writer, value_.operatorNo)
        writer.name("ownerFlag")
        nullableBooleanAdapter.toJson(writer, value_.ownerFlag)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.endObject()
    }
}
