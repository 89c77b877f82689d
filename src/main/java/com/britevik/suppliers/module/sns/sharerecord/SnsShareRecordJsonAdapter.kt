/*
 * Converts SnsShareRecord to and from JSON objects with Moshi. fromJson reads the six keys and
 * tracks in a bitmask which constructor parameters were present. It decodes the item list through
 * a list adapter whose element adapter Moshi resolves for SnsProductShareRecordItemVO. When all
 * six keys were read it calls the constructor directly; otherwise it uses a reflective defaults
 * constructor cached in constructorRef. toJson writes the six keys back in the same order.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsShareRecordJsonAdapter(moshi: Moshi) : JsonAdapter<SnsShareRecord>() {

    @Volatile
    private var constructorRef: Constructor<SnsShareRecord>? = null

    private val options = JsonReader.Options.of("currentPage", "currentSize", "sizePerPage",
        "snsProductShareRecordItemVOList", "total", "totalPage")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null reads as null instead of
     * failing as it would for a primitive int. One instance serves all five integer keys.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "currentPage")

    private val nullableListOfSnsProductShareRecordItemVOAdapter = moshi.adapter<List<SnsProductShareRecordItemVO>?>(Types.newParameterizedType(List::class.java, SnsProductShareRecordItemVO::class.java), emptySet(), "snsProductShareRecordItemVOList")

    override fun toString(): String = "GeneratedJsonAdapter(" + "SnsShareRecord" + ")"


    override fun fromJson(reader: JsonReader): SnsShareRecord {
        var currentPage: Int? = null
        var currentSize: Int? = null
        var sizePerPage: Int? = null
        var snsProductShareRecordItemVOList: List<SnsProductShareRecordItemVO>? = null
        var total: Int? = null
        var totalPage: Int? = null
        // Each cleared bit marks a constructor parameter read from the JSON; the rest take their defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the order of names in options, and each branch clears the bit of its
            // parameter's position. A duplicate key just overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    currentPage = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    currentSize = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    sizePerPage = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    snsProductShareRecordItemVOList = nullableListOfSnsProductShareRecordItemVOAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    totalPage = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, one bit per constructor parameter. A
        // body holding only total clears just 0x10, leaving 0xffffffef. The reflective path then
        // runs, and the other five properties keep their null defaults.
        if (mask == 0xffffffc0.toInt()) {
            return SnsShareRecord(
                currentPage = currentPage,
                currentSize = currentSize,
                sizePerPage = sizePerPage,
                snsProductShareRecordItemVOList = snsProductShareRecordItemVOList,
                total = total,
                totalPage = totalPage
            )
        }
        // Use the synthetic defaults constructor so missing parameters keep their default values.
        val localConstructor: Constructor<SnsShareRecord> = this.constructorRef
            ?: SnsShareRecord::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments are the six properties, then the mask, then null for the marker parameter. The
        // lookup above lists boxed Integer types to match the nullable Int properties, plus a
        // primitive int for the mask.
        return localConstructor.newInstance(
            currentPage,
            currentSize,
            sizePerPage,
            snsProductShareRecordItemVOList,
            total,
            totalPage,
            mask,
            null
        )
    }


    /**
     * Writes all six keys even when their values are null; the writer's serializeNulls setting
     * decides whether null entries are kept. A null record throws instead of being written.
     */
    override fun toJson(writer: JsonWriter, value_: SnsShareRecord?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentPage")
        nullableIntAdapter.toJson(writer, value_.currentPage)
        writer.name("currentSize")
        nullableIntAdapter.toJson(writer, value_.currentSize)
        writer.name("sizePerPage")
        nullableIntAdapter.toJson(writer, value_.sizePerPage)
        writer.name("snsProductShareRecordItemVOList")
        nullableListOfSnsProductShareRecordItemVOAdapter.toJson(writer, value_.snsProductShareRecordItemVOList)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("totalPage")
        nullableIntAdapter.toJson(writer, value_.totalPage)
        writer.endObject()
    }
}
