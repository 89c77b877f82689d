/*
 * Reads and writes CalendarDataContent as JSON, passing the integer and the nested CalendarData
 * list to adapters taken from the given Moshi. fromJson records which keys appeared in a bit mask
 * and picks a constructor from it. toJson writes both keys in a fixed order.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CalendarDataContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarDataContent>() {
    /**
     * Key order here fixes the indices that selectName returns: 0 for size, 1 for the list, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("size", "activityDailyVOList")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "size")
    private val nullableListOfCalendarDataAdapter: JsonAdapter<List<CalendarData>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CalendarData::class.java),
        emptySet(), "activityDailyVOList")

    /**
     * Volatile so a constructor cached by one thread is seen by other threads.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarDataContent>? = null

    /**
     * Capacity 41 is the exact length of the result: 21 + 19 + 1 characters.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CalendarDataContent").append(')') }

    override fun fromJson(reader: JsonReader): CalendarDataContent {
        var size: Int? = 0
        var activityDailyVOList: MutableList<CalendarData>? = null
        // Starts with every bit set; clearing bit 0 or bit 1 records that size or the list was
        // present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for size throws instead of falling back to 0.
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
                            reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    activityDailyVOList = nullableListOfCalendarDataAdapter.fromJson(reader) as MutableList<CalendarData>?
                    mask = mask and 0x00000002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties were present, so the primary constructor can be used directly
        if (mask == 0xfffffffc.toInt()) {
            return CalendarDataContent(
                size!!,
                activityDailyVOList
            )
        } else {
            // For example, {"size":3} leaves the mask at 0xfffffffe, so bit 1 stays set and this
            // constructor fills the list with its default empty list.
            val localConstructor: Constructor<CalendarDataContent> = this.constructorRef 
                    ?: CalendarDataContent::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    MutableList::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                size,
                activityDailyVOList,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CalendarDataContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size")
        intAdapter.toJson(writer, value_.size)
        writer.name("activityDailyVOList")
        nullableListOfCalendarDataAdapter.toJson(writer, value_.activityDailyVOList)
        writer.endObject()
    }
}
