/*
 * Reads and writes CalendarDataRsp as JSON, covering its own content field and the code, err and
 * message fields it inherits. Content goes through the CalendarDataContent adapter, and the three
 * inherited strings share one nullable String adapter. fromJson tracks content in a bit mask and
 * the inherited fields in separate flags. It builds the object first, then assigns only the
 * inherited fields that appeared.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CalendarDataRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarDataRsp>() {
    /**
     * Indices: 0 content, 1 code, 2 err, 3 message, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")
    private val nullableCalendarDataContentAdapter: JsonAdapter<CalendarDataContent?> =
        moshi.adapter(CalendarDataContent::class.java, emptySet(), "content")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<CalendarDataRsp>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CalendarDataRsp").append(')') }

    override fun fromJson(reader: JsonReader): CalendarDataRsp {
        var content: CalendarDataContent? = null
        var code: String? = null
        // Separate flags are needed because null is a valid parsed value, so the variables alone
        // cannot tell an absent key from an explicit null.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        // Only bit 0 is used; it is cleared when content is present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableCalendarDataContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Inherited properties are only overwritten when they were present in the JSON
        if (mask0 == 0xfffffffe.toInt()) {
            return CalendarDataRsp(
                content
            ).apply {
                // Absent keys leave whatever value BaseResponse construction set, while a key
                // given as JSON null sets the field to null.
                if (codeSet) this.code = code
                if (errSet) this.err = err
                if (messageSet) this.message = message
            }
        } else {
            // The constructor is looked up by reflection once and cached in constructorRef for
            // later calls.
            val localConstructor: Constructor<CalendarDataRsp> = this.constructorRef ?:
            CalendarDataRsp::class.java.getDeclaredConstructor(CalendarDataContent::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                content,
                mask0,
                null
            ).apply {
                if (codeSet) this.code = code
                if (errSet) this.err = err
                if (messageSet) this.message = message
            }
        }
    }

    /**
     * All four keys are written, with the inherited ones after content.
     */
    override fun toJson(writer: JsonWriter, value_: CalendarDataRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableCalendarDataContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
