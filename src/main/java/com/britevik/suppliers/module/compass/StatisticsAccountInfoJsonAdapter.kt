/*
 * Converts StatisticsAccountInfo objects to and from JSON objects with Moshi. It shares one
 * adapter per value type across eight Int fields, two required String fields and five nullable
 * String fields. Reading walks the object's keys and matches each one against a fixed name table.
 * A key's index in that table picks the branch that reads it and the bit it clears in a presence
 * mask. If every key was seen, the primary constructor is called directly; otherwise the Kotlin
 * default-arguments constructor is looked up by reflection, cached and given the mask, so missing
 * properties take their declared defaults, and writing emits all fifteen keys in table order.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [StatisticsAccountInfo].
 */
class StatisticsAccountInfoJsonAdapter(moshi: Moshi) : JsonAdapter<StatisticsAccountInfo>() {
    /**
     * Lazily filled cache of the default-arguments constructor. It is volatile so a value stored
     * by one thread is seen by others, and if two threads race, both look up the same constructor,
     * so either write gives the same result.
     */
    @Volatile
    private var constructorRef: Constructor<StatisticsAccountInfo>? = null

    /**
     * Order matters: selectName returns the index of the matched name, and each index must agree
     * with its when branch and its mask bit, so names can only be reordered together with both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "exposureNum", "visitNum", "inquiryNum", "quotationNum", "loginNum", "optionTime",
        "addProdNum", "tmNum", "tmOnlineHour", "date", "tmSendUsers", "rfqYetQuoteCnt",
        "timelyRspRate", "avgRspTime", "newBizPersonNum"
    )
    /**
     * One instance serves every Int property; the name given here is only the first property that
     * uses it.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "exposureNum")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "tmOnlineHour")
    /**
     * Same String type as stringAdapter; the difference is only that fromJson stores null from
     * this one instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tmSendUsers")

    override fun toString(): String = "GeneratedJsonAdapter(StatisticsAccountInfo)"

    /**
     * Expects the reader to be positioned at a JSON object and consumes it entirely, including
     * keys that are not in the table.
     */
    override fun fromJson(reader: JsonReader): StatisticsAccountInfo {
        reader.beginObject()
        // Int locals start at 0 rather than null because newInstance cannot unbox null into a
        // primitive parameter; when a key is missing, the placeholder 0 is passed and its set mask
        // bit makes the constructor use the default instead.
        var exposureNum: Int? = 0
        var visitNum: Int? = 0
        var inquiryNum: Int? = 0
        var quotationNum: Int? = 0
        var loginNum: Int? = 0
        var optionTime: Int? = 0
        var addProdNum: Int? = 0
        var tmNum: Int? = 0
        var tmOnlineHour: String? = null
        var date: String? = null
        var tmSendUsers: String? = null
        var rfqYetQuoteCnt: String? = null
        var timelyRspRate: String? = null
        var avgRspTime: String? = null
        var newBizPersonNum: String? = null
        // Bit n is cleared once the property at option index n has been read
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null property throws the exception built by
                    // Util.unexpectedNull instead of being stored; a repeated key simply
                    // overwrites the earlier value, and its bit is already clear.
                    exposureNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exposureNum", "exposureNum", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    visitNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visitNum", "visitNum", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    inquiryNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inquiryNum", "inquiryNum", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    quotationNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quotationNum", "quotationNum", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    loginNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginNum", "loginNum", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    optionTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionTime", "optionTime", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    addProdNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addProdNum", "addProdNum", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    tmNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmNum", "tmNum", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    tmOnlineHour = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmOnlineHour", "tmOnlineHour", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    // An explicit JSON null is stored and still clears the bit, so the constructor
                    // receives null rather than the property's default.
                    tmSendUsers = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    rfqYetQuoteCnt = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    timelyRspRate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    avgRspTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    newBizPersonNum = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                -1 -> {
                    // selectName returned -1 for a key outside the table; both the name and its
                    // value, however deeply nested, are skipped so the next loop pass starts at a
                    // key again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace, which is only valid once hasNext has reported that no keys
        // remain.
        reader.endObject()
        // All properties were present: use the primary constructor
        if (mask == 0xffff8000.toInt()) {
            // Clearing bits 0 through 14 of -1 leaves the inverse of 0x7FFF, which is 0xFFFF8000;
            // that match proves every required local was assigned a checked non-null value, so the
            // casts below cannot fail.
            return StatisticsAccountInfo(
                exposureNum = exposureNum as Int,
                visitNum = visitNum as Int,
                inquiryNum = inquiryNum as Int,
                quotationNum = quotationNum as Int,
                loginNum = loginNum as Int,
                optionTime = optionTime as Int,
                addProdNum = addProdNum as Int,
                tmNum = tmNum as Int,
                tmOnlineHour = tmOnlineHour as String,
                date = date as String,
                tmSendUsers = tmSendUsers,
                rfqYetQuoteCnt = rfqYetQuoteCnt,
                timelyRspRate = timelyRspRate,
                avgRspTime = avgRspTime,
                newBizPersonNum = newBizPersonNum
            )
        }
        // Some properties are missing: use the synthetic constructor that applies their defaults
        val localConstructor: Constructor<StatisticsAccountInfo> = this.constructorRef
            ?: StatisticsAccountInfo::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: if only date is absent, bit 9 stays set and the mask is 0xFFFF8200; the
        // constructor uses the default for date and the fourteen read values as given, and the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            exposureNum,
            visitNum,
            inquiryNum,
            quotationNum,
            loginNum,
            optionTime,
            addProdNum,
            tmNum,
            tmOnlineHour,
            date,
            tmSendUsers,
            rfqYetQuoteCnt,
            timelyRspRate,
            avgRspTime,
            newBizPersonNum,
            mask,
            null
        )
    }

    /**
     * Writes all fifteen keys every time, in table order, whatever the values are; a null value_
     * is rejected rather than written as a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: StatisticsAccountInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("exposureNum")
        intAdapter.toJson(writer, value_.exposureNum)
        writer.name("visitNum")
        intAdapter.toJson(writer, value_.visitNum)
        writer.name("inquiryNum")
        intAdapter.toJson(writer, value_.inquiryNum)
        writer.name("quotationNum")
        intAdapter.toJson(writer, value_.quotationNum)
        writer.name("loginNum")
        intAdapter.toJson(writer, value_.loginNum)
        writer.name("optionTime")
        intAdapter.toJson(writer, value_.optionTime)
        writer.name("addProdNum")
        intAdapter.toJson(writer, value_.addProdNum)
        writer.name("tmNum")
        intAdapter.toJson(writer, value_.tmNum)
        writer.name("tmOnlineHour")
        stringAdapter.toJson(writer, value_.tmOnlineHour)
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("tmSendUsers")
        // Nullable fields are handed to the writer as they are, so a null property reaches the
        // writer as null rather than being left out here.
        nullableStringAdapter.toJson(writer, value_.tmSendUsers)
        writer.name("rfqYetQuoteCnt")
        nullableStringAdapter.toJson(writer, value_.rfqYetQuoteCnt)
        writer.name("timelyRspRate")
        nullableStringAdapter.toJson(writer, value_.timelyRspRate)
        writer.name("avgRspTime")
        nullableStringAdapter.toJson(writer, value_.avgRspTime)
        writer.name("newBizPersonNum")
        nullableStringAdapter.toJson(writer, value_.newBizPersonNum)
        writer.endObject()
    }
}
