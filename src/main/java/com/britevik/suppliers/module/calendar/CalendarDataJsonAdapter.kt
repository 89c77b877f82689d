/*
 * Reads and writes CalendarData as JSON, passing curDate and the ActivityInfo list to adapters
 * taken from the given Moshi. fromJson records the keys it finds in a bit mask and picks the
 * constructor from it, caching the reflective one. toJson writes both keys in a fixed order.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CalendarDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("curDate",
            "activityDetailVOList")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "curDate")
    private val nullableListOfActivityInfoAdapter: JsonAdapter<List<ActivityInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ActivityInfo::class.java),
        emptySet(), "activityDetailVOList")

    @Volatile
    private var constructorRef: Constructor<CalendarData>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CalendarData").append(')') }

    override fun fromJson(reader: JsonReader): CalendarData {
        var curDate: String? = null
        var activityDetailVOList: MutableList<ActivityInfo>? = null
        // Each present key clears its bit: bit 0 for curDate and bit 1 for the list. Unknown keys
        // are skipped and change nothing.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for curDate throws rather than becoming the empty-string
                    // default.
                    curDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("curDate",
                            "curDate", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    // An explicit JSON null also clears the bit, so the list stays null instead of
                    // taking the default.
                    activityDetailVOList = nullableListOfActivityInfoAdapter.fromJson(reader) as MutableList<ActivityInfo>?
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
            return CalendarData(
                curDate!!,
                activityDetailVOList
            )
        } else {
            // Kotlin's default-arguments constructor also takes the mask: each set bit makes it
            // use that parameter's default. For example, a missing curDate becomes the empty
            // string.
            val localConstructor: Constructor<CalendarData> = this.constructorRef ?:
            CalendarData::class.java.getDeclaredConstructor(String::class.java, MutableList::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                curDate,
                activityDetailVOList,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CalendarData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("curDate")
        stringAdapter.toJson(writer, value_.curDate)
        writer.name("activityDetailVOList")
        nullableListOfActivityInfoAdapter.toJson(writer, value_.activityDetailVOList)
        writer.endObject()
    }
}
