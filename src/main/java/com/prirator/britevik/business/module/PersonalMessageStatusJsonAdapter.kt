/*
 * Converts between JSON objects and PersonalMessageStatus, reading all three string fields with
 * one shared string adapter. fromJson records each key it sees by clearing a bit in mask0. It then
 * calls the plain constructor when all three bits are cleared, and otherwise a cached reflective
 * constructor that receives mask0 so missing fields take their declared defaults. toJson writes
 * the three keys in a fixed order.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalMessageStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonalMessageStatus>() {
    /**
     * Positions 0, 1 and 2 match the bits cleared in the corresponding fromJson branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pushType", "pushState",
        "unreadNum")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pushType")

    /**
     * Cached after the first lookup; concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalMessageStatus>? = null

    /**
     * 43 is the length of the result: a 21-character prefix, a 21-character class name and the
     * closing paren.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PersonalMessageStatus").append(')')
    }

    override fun fromJson(reader: JsonReader): PersonalMessageStatus {
        var pushType: String? = null
        var pushState: String? = null
        var unreadNum: String? = null
        // Starts with all bits set; pushType, pushState and unreadNum clear bits 0, 1 and 2, and a
        // repeated key clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    pushType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    pushState = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    unreadNum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffff8.toInt()) {
            //mask0 是 0xFFFFFFF8，即说明3个字段都读取了
            PersonalMessageStatus(
                pushType = pushType,
                pushState = pushState,
                unreadNum = unreadNum,
            )
        } else {
            //未读取的字段由反射调用的构造函数使用默认值
            val localConstructor: Constructor<PersonalMessageStatus> = this.constructorRef
                ?: PersonalMessageStatus::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Example: with only pushType and unreadNum present, mask0 is 0xfffffffa; bit 1 is
            // still set, so pushState takes its default.
            localConstructor.newInstance(pushType, pushState, unreadNum,mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PersonalMessageStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pushType")
        nullableStringAdapter.toJson(writer, value_.pushType)
        writer.name("pushState")
        nullableStringAdapter.toJson(writer, value_.pushState)
        writer.name("unreadNum")
        nullableStringAdapter.toJson(writer, value_.unreadNum)
        writer.endObject()
    }
}
