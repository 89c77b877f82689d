/*
 * Converts RecentCalendarContent to and from JSON through Moshi, whose List<DailyCalendar> adapter
 * reads and writes each day entry. A two-bit mask records which keys appeared. With both keys
 * present the primary constructor is used; otherwise the default-arguments constructor fills in
 * the missing ones. Writing always emits both keys.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RecentCalendarContentJsonAdapter(moshi: Moshi) : JsonAdapter<RecentCalendarContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("emptyFlag", "dailyCalendarVOList")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "emptyFlag")
    /**
     * This list adapter is nullable, so a JSON null here is accepted and stored as null, unlike
     * emptyFlag.
     */
    private val nullableListOfDailyCalendarAdapter = moshi.adapter<List<DailyCalendar>?>(Types.newParameterizedType(List::class.java, DailyCalendar::class.java), emptySet(), "dailyCalendarVOList")

    @Volatile
    private var constructorRef: Constructor<RecentCalendarContent>? = null

    override fun fromJson(reader: JsonReader): RecentCalendarContent {
        var emptyFlag: Boolean? = false
        var dailyCalendarVOList: List<DailyCalendar>? = null
        // Bit 0 stands for emptyFlag and bit 1 for the list; a set bit means the key was not seen.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    emptyFlag = booleanAdapter.fromJson(reader)
                    if (emptyFlag == null) {
                        throw Util.unexpectedNull("emptyFlag", "emptyFlag", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    dailyCalendarVOList = nullableListOfDailyCalendarAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so an explicit null yields a null
                    // list while a missing key yields the default empty ArrayList.
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 cleared, meaning both keys were read.
        if (mask == 0xfffffffc.toInt()) {
            return RecentCalendarContent(
                    emptyFlag = emptyFlag!!,
                    dailyCalendarVOList = dailyCalendarVOList
            )
        } else {
            val localConstructor: Constructor<RecentCalendarContent>? = this.constructorRef
            // Looked up once and cached. With only emptyFlag present the mask is 0xfffffffd, so
            // the list falls back to an empty ArrayList.
            val constructor: Constructor<RecentCalendarContent> = localConstructor ?: RecentCalendarContent::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return constructor.newInstance(emptyFlag, dailyCalendarVOList, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RecentCalendarContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emptyFlag")
        booleanAdapter.toJson(writer, value_.emptyFlag)
        writer.name("dailyCalendarVOList")
        nullableListOfDailyCalendarAdapter.toJson(writer, value_.dailyCalendarVOList)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 43 matches the result: 21 characters of prefix, 21 of type name and the closing
        // parenthesis.
        return StringBuilder(43)
            .append("GeneratedJsonAdapter(")
            .append("RecentCalendarContent")
            .append(')') .toString()
    }
}
