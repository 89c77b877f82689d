/*
 * Converts between JSON objects and OverViewInfo. fromJson reads keys in any order and matches
 * each one against options by index. It stores each value in a local and clears that key's bit in
 * mask0, and it skips unknown keys. Once the object closes, mask0 decides whether the primary
 * constructor or the cached defaults constructor builds the result. The five non-null properties
 * share stringAdapter, the three nullable ones share nullableStringAdapter, and toJson writes all
 * eight in a fixed order.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OverViewInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OverViewInfo>() {
    /**
     * The order must match the when branches in fromJson, because selectName returns the index of
     * the matched name, from 0 for visitorNum to 7 for busiConversionRate.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("visitorNum", "visitNum",
            "exposureNum", "inquiryNum", "date", "tmSendUsers", "newBizPersonNum",
            "busiConversionRate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "visitorNum")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tmSendUsers")

    /**
     * The capacity of 34 is the exact length of GeneratedJsonAdapter(OverViewInfo), which is 21 +
     * 12 + 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("OverViewInfo").append(')') }

    override fun fromJson(reader: JsonReader): OverViewInfo {
        reader.beginObject()
        var visitorNum: String? = null
        var visitNum: String? = null
        var exposureNum: String? = null
        var inquiryNum: String? = null
        var date: String? = null
        var tmSendUsers: String? = null
        var newBizPersonNum: String? = null
        var busiConversionRate: String? = null
        // Every bit starts set, and bit i is cleared when option i is read, so a low bit still set
        // after the loop marks a property that was absent.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property throws an error naming the
                    // field; it does not fall back to the default.
                    visitorNum = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("visitorNum", "visitorNum", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    visitNum = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("visitNum", "visitNum", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    exposureNum = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("exposureNum", "exposureNum", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    inquiryNum = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("inquiryNum", "inquiryNum", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    date = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("date", "date", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    // An explicit null is accepted here and still clears the bit, so it replaces
                    // the declared default.
                    tmSendUsers = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    newBizPersonNum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    busiConversionRate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eight properties present: call the primary constructor directly.
        return if (mask0 == -256) {
            OverViewInfo(
                visitorNum = visitorNum as String,
                visitNum = visitNum as String,
                exposureNum = exposureNum as String,
                inquiryNum = inquiryNum as String,
                date = date as String,
                tmSendUsers = tmSendUsers,
                newBizPersonNum = newBizPersonNum,
                busiConversionRate = busiConversionRate
            )
        } else {
            // Kotlin's synthetic defaults constructor takes the eight values, an int mask in which
            // a set bit means use that parameter's default, and a marker; it is found by
            // reflection once and then cached.
            val localConstructor = this.constructorRef ?:
                    OverViewInfo::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // For example, JSON holding only visitorNum and date gives -1 without 0x11, which is
            // -18. The three other non-null fields become "0" and the nullable ones become null,
            // and the null locals passed for them are ignored.
            localConstructor.newInstance(
                visitorNum,
                visitNum,
                exposureNum,
                inquiryNum,
                date,
                tmSendUsers,
                newBizPersonNum,
                busiConversionRate,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OverViewInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("visitorNum")
        stringAdapter.toJson(writer, value_.visitorNum)
        writer.name("visitNum")
        stringAdapter.toJson(writer, value_.visitNum)
        writer.name("exposureNum")
        stringAdapter.toJson(writer, value_.exposureNum)
        writer.name("inquiryNum")
        stringAdapter.toJson(writer, value_.inquiryNum)
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        // Null values are passed to the writer as they are; its serializeNulls setting decides
        // whether they appear in the output.
        writer.name("tmSendUsers")
        nullableStringAdapter.toJson(writer, value_.tmSendUsers)
        writer.name("newBizPersonNum")
        nullableStringAdapter.toJson(writer, value_.newBizPersonNum)
        writer.name("busiConversionRate")
        nullableStringAdapter.toJson(writer, value_.busiConversionRate)
        writer.endObject()
    }

    /**
     * This is volatile so that a constructor cached by one thread is visible to the others;
     * concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<OverViewInfo>? = null
}
