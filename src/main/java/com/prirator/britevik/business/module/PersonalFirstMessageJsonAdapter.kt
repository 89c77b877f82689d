/*
 * Converts PersonalFirstMessage to and from JSON with Moshi. fromJson reads each known key through
 * one shared string adapter and records which fields it saw in a bit mask. A complete mask goes to
 * the plain constructor. A partial mask goes to a defaults constructor that is found once by
 * reflection and then cached. toJson writes the four fields back in a fixed order.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PersonalFirstMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonalFirstMessage>() {
    /**
     * The order of names here fixes the indices selectName returns: 0 is addTime through 3 is
     * summaryInfo, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addTime", "pushType", "subject",
            "summaryInfo")

    /**
     * One adapter serves all four fields because they share a type; the trailing name is only used
     * to label errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "addTime")

    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("PersonalFirstMessage").append(')') }

    /**
     * Filled on first reflective use and then reused; concurrent first calls may each look it up
     * and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalFirstMessage>? = null

    public override fun fromJson(reader: JsonReader): PersonalFirstMessage {
        var addTime: String? = null
        var pushType: String? = null
        var subject: String? = null
        var summaryInfo: String? = null
        // All bits start set, and a bit still set at the end means its field was absent. For
        // example, reading only addTime and subject gives -1 & ~1 & ~4 = 0xfffffffa, leaving the
        // pushType and summaryInfo bits set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    addTime = nullableStringAdapter.fromJson(reader)

                    // An explicit JSON null still clears the bit, so it counts as present.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    pushType = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    subject = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    summaryInfo = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the low four bits stand for fields, so 0xfffffff0 means every one of them was read.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PersonalFirstMessage(addTime, pushType, subject, summaryInfo)
        }
        // Reflectively invoke the synthetic defaults constructor
        val constructor = this.constructorRef ?:
                PersonalFirstMessage::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // The trailing null fills the marker parameter; the mask tells the constructor which
        // arguments to replace with their defaults.
        return constructor.newInstance(addTime, pushType, subject, summaryInfo, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: PersonalFirstMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written even when values are null; whether a null pair appears in the output
        // depends on the writer's serializeNulls setting.
        writer.name("addTime")
        nullableStringAdapter.toJson(writer, value_.addTime)

        writer.name("pushType")
        nullableStringAdapter.toJson(writer, value_.pushType)

        writer.name("subject")
        nullableStringAdapter.toJson(writer, value_.subject)

        writer.name("summaryInfo")
        nullableStringAdapter.toJson(writer, value_.summaryInfo)

        writer.endObject()
    }
}
