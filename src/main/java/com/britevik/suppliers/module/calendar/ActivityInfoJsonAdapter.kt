/*
 * Converts ActivityInfo to and from a JSON object with seven keys. A JSON null for any key is
 * rejected, while an absent key falls back to the data class default. fromJson matches names
 * against the options list, reads each value with a non-null int or string adapter, and clears one
 * mask bit per key seen. The final mask then picks either the primary constructor or, through a
 * cached reflective lookup, the Kotlin defaults constructor. toJson writes all seven keys in
 * declaration order.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivityInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityInfo>() {
    /**
     * The index of each name here is both its branch number in fromJson and the mask bit that
     * branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recId",
            "campaignName",
            "campaignType",
            "campaignStartTime",
            "campaignEndTime",
            "status",
            "campaignTimeType")

    /**
     * A JSON null reaching these adapters comes back as null, which fromJson turns into an
     * exception through Util.unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "recId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "campaignName")

    /**
     * Cached after the first lookup of the defaults constructor; concurrent first calls may each
     * look it up and store an equivalent result.
     */
    @Volatile
    private var constructorRef: Constructor<ActivityInfo>? = null

    override fun toString(): kotlin.String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ActivityInfo").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ActivityInfo {
        // Starting at 0 rather than null means the defaults constructor always receives a boxed
        // Int for its primitive int parameter, even when recId is absent.
        var recId: kotlin.Int? = 0
        var campaignName: kotlin.String? = null
        var campaignType: kotlin.String? = null
        var campaignStartTime: kotlin.String? = null
        var campaignEndTime: kotlin.String? = null
        var status: kotlin.String? = null
        var campaignTimeType: kotlin.String? = null
        // Starts with all bits set; bits 0 through 6 stand for the seven keys in options order.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for recId throws here, whereas an absent recId simply
                    // leaves bit 0 set.
                    recId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recId", "recId",
                            reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    campaignName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("campaignName", "campaignName", reader)
                    // -3 clears bit 1; the later branches clear bits 2 to 6 with -5, -9, -17, -33
                    // and -65.
                    mask0 = mask0 and -3
                }
                2 -> {
                    campaignType = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("campaignType", "campaignType", reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    campaignStartTime = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("campaignStartTime", "campaignStartTime",
                                    reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    campaignEndTime = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("campaignEndTime", "campaignEndTime",
                                    reader)
                    mask0 = mask0 and -17
                }
                5 -> {
                    status = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and -33
                }
                6 -> {
                    campaignTimeType = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("campaignTimeType", "campaignTimeType",
                                    reader)
                    mask0 = mask0 and -65
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 means all seven properties were read, so the primary constructor can be used.
        return if (mask0 == -128) {
            // Each variable was assigned a non-null value when its bit was cleared, so every cast
            // holds on this path.
            ActivityInfo(
                    recId = recId as Int,
                    campaignName = campaignName as String,
                    campaignType = campaignType as String,
                    campaignStartTime = campaignStartTime as String,
                    campaignEndTime = campaignEndTime as String,
                    status = status as String,
                    campaignTimeType = campaignTimeType as String
            )
        } else {
            // Example: {"recId":5,"status":"on"} clears bits 0 and 5, leaving mask0 at -34. The
            // still-set bits 1 to 4 and 6 make the constructor ignore the null arguments and use
            // the empty-string defaults for those five strings. Unknown keys never change the
            // mask.
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?:
            ActivityInfo::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it })
                    .newInstance(
                            recId,
                            campaignName,
                            campaignType,
                            campaignStartTime,
                            campaignEndTime,
                            status,
                            campaignTimeType,
                            mask0,
                            null
                    )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ActivityInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written on every call, in the same order as the options list.
        writer.beginObject()
        writer.name("recId")
        intAdapter.toJson(writer, value_.recId)
        writer.name("campaignName")
        stringAdapter.toJson(writer, value_.campaignName)
        writer.name("campaignType")
        stringAdapter.toJson(writer, value_.campaignType)
        writer.name("campaignStartTime")
        stringAdapter.toJson(writer, value_.campaignStartTime)
        writer.name("campaignEndTime")
        stringAdapter.toJson(writer, value_.campaignEndTime)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("campaignTimeType")
        stringAdapter.toJson(writer, value_.campaignTimeType)
        writer.endObject()
    }
}
