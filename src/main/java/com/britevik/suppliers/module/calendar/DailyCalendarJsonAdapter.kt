/*
 * Converts DailyCalendar to and from a JSON object through Moshi, reading fields by name with
 * shared String and Int adapters. While reading, a bitmask records which of the five keys
 * appeared. When all five appear it calls the primary constructor directly; otherwise it calls
 * Kotlin's default-arguments constructor by reflection, so missing keys take their declared
 * defaults. Writing always emits all five fields in a fixed order.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DailyCalendarJsonAdapter(moshi: Moshi) : JsonAdapter<DailyCalendar>() {
    /**
     * The index in this list is what selectName returns, so the when branches below depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("curDate", "trainingNum", "activityNum", "weekDayStr", "monthDayNumber")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "curDate")
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "trainingNum")

    /**
     * Looked up on first fallback use and then reused, so the reflective lookup is not repeated;
     * volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<DailyCalendar>? = null

    override fun fromJson(reader: JsonReader): DailyCalendar {
        var curDate: String? = null
        var trainingNum: Int? = 0
        var activityNum: Int? = 0
        var weekDayStr: String? = null
        var monthDayNumber: Int? = 0
        // Each of the five low bits stands for one field, and a set bit means "not read yet";
        // starting at -1 marks every field as missing.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped, so extra JSON fields never fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    curDate = stringAdapter.fromJson(reader)
                    if (curDate == null) {
                        // A key that is present with a JSON null value is rejected, while an
                        // absent key just keeps its default.
                        throw Util.unexpectedNull("curDate", "curDate", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    trainingNum = intAdapter.fromJson(reader)
                    if (trainingNum == null) {
                        throw Util.unexpectedNull("trainingNum", "trainingNum", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    activityNum = intAdapter.fromJson(reader)
                    if (activityNum == null) {
                        throw Util.unexpectedNull("activityNum", "activityNum", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    weekDayStr = stringAdapter.fromJson(reader)
                    if (weekDayStr == null) {
                        throw Util.unexpectedNull("weekDayStr", "weekDayStr", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    monthDayNumber = intAdapter.fromJson(reader)
                    if (monthDayNumber == null) {
                        throw Util.unexpectedNull("monthDayNumber", "monthDayNumber", reader)
                    }
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means bits 0 to 4 were all cleared, so every field was read.
        if (mask == 0xffffffe0.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return DailyCalendar(
                curDate = curDate as String,
                trainingNum = trainingNum!!,
                activityNum = activityNum!!,
                weekDayStr = weekDayStr as String,
                monthDayNumber = monthDayNumber!!
            )
        } else {
            val localConstructor: Constructor<DailyCalendar>? = this.constructorRef
            // This constructor takes the five values, the mask and a marker, and for each set bit
            // it ignores the passed value and uses the default. For example, reading only curDate
            // and trainingNum leaves mask 0xfffffffc, so activityNum, weekDayStr and
            // monthDayNumber become 0, "" and 0.
            val constructor: Constructor<DailyCalendar> = localConstructor ?: DailyCalendar::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return constructor.newInstance(curDate, trainingNum, activityNum, weekDayStr, monthDayNumber, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DailyCalendar?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("curDate")
        stringAdapter.toJson(writer, value_.curDate)
        writer.name("trainingNum")
        intAdapter.toJson(writer, value_.trainingNum)
        writer.name("activityNum")
        intAdapter.toJson(writer, value_.activityNum)
        writer.name("weekDayStr")
        stringAdapter.toJson(writer, value_.weekDayStr)
        writer.name("monthDayNumber")
        intAdapter.toJson(writer, value_.monthDayNumber)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 35 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 13
        // for "DailyCalendar" and 1 for ")".
        return StringBuilder(35)
            .append("GeneratedJsonAdapter(")
            .append("DailyCalendar")
            .append(')') .toString()
    }
}
