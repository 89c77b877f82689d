/*
 * Converts TaxRefunRecord to and from a JSON object with Moshi, sending all nine properties
 * through one shared nullable String adapter. Reading matches names against a fixed options table,
 * keeps values in locals and records in a bitmask which keys appeared. Writing emits every
 * property name in declaration order. When any key is missing, the record is built through
 * Kotlin's default-argument constructor, which is looked up once by reflection and cached in
 * constructorRef.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaxRefunRecordJsonAdapter(moshi: Moshi) : JsonAdapter<TaxRefunRecord>() {

    /**
     * The when branches in fromJson rely on this index order, so reordering the names would send
     * values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "hsCode", "productName", "endTime", "startTime", "importDutyRate", "exportRebateRate", "basicProductFlag", "specialProductFlag")

    /**
     * One adapter serves every property because all are String?, so a JSON null yields null
     * instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return StringBuilder(36)
            .append("GeneratedJsonAdapter(").append("TaxRefunRecord").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): TaxRefunRecord {
        reader.beginObject()
        var id: String? = null
        var hsCode: String? = null
        var productName: String? = null
        var endTime: String? = null
        var startTime: String? = null
        var importDutyRate: String? = null
        var exportRebateRate: String? = null
        var basicProductFlag: String? = null
        var specialProductFlag: String? = null
        // All bits start set, and reading the name at options index n clears bit n, so any bit
        // still set afterwards marks a property that was absent.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // unknown fields are ignored.
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0, and the later cases clear bits 1 to 8 the same way.
                    // A duplicate key overwrites the value and clears the same bit again, so the
                    // last occurrence wins.
                    mask0 = mask0 and (0xfffffffe.toInt())
                }
                1 -> {
                    hsCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffd.toInt())
                }
                2 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffb.toInt())
                }
                3 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffff7.toInt())
                }
                4 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffffef.toInt())
                }
                5 -> {
                    importDutyRate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffffdf.toInt())
                }
                6 -> {
                    exportRebateRate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffffbf.toInt())
                }
                7 -> {
                    basicProductFlag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffff7f.toInt())
                }
                8 -> {
                    specialProductFlag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffeff.toInt())
                }
            }
        }
        reader.endObject()
        // Only when all nine keys were read are bits 0 to 8 cleared, giving 0xfffffe00. For
        // example, if only id and hsCode arrived, mask0 is 0xfffffffc and the else branch runs.
        return if (mask0 == 0xfffffe00.toInt()) {
            TaxRefunRecord(
                id = id,
                hsCode = hsCode,
                productName = productName,
                endTime = endTime,
                startTime = startTime,
                importDutyRate = importDutyRate,
                exportRebateRate = exportRebateRate,
                basicProductFlag = basicProductFlag,
                specialProductFlag = specialProductFlag
            )
        } else {
            // Kotlin's synthetic constructor takes the nine values, the mask and a marker, and
            // each set bit makes it use that parameter's default instead of the value passed.
            val localConstructor: Constructor<TaxRefunRecord> = this.constructorRef ?:
            TaxRefunRecord::class.java.getDeclaredConstructor(String::class.java,String::class.java ,String::class.java,
                String::class.java ,String::class.java,String::class.java,String::class.java,String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                id,
                hsCode,
                productName,
                endTime,
                startTime,
                importDutyRate,
                exportRebateRate,
                basicProductFlag,
                specialProductFlag,
                mask0,
                null
            )
        }
    }


    override fun toJson(writer: JsonWriter, value_: TaxRefunRecord?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are always written, in the same order as the constructor parameters, and null
        // properties are handed to the nested adapter like any other value.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("hsCode")
        nullableStringAdapter.toJson(writer, value_.hsCode)
        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)
        writer.name("endTime")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("startTime")
        nullableStringAdapter.toJson(writer, value_.startTime)
        writer.name("importDutyRate")
        nullableStringAdapter.toJson(writer, value_.importDutyRate)
        writer.name("exportRebateRate")
        nullableStringAdapter.toJson(writer, value_.exportRebateRate)
        writer.name("basicProductFlag")
        nullableStringAdapter.toJson(writer, value_.basicProductFlag)
        writer.name("specialProductFlag")
        nullableStringAdapter.toJson(writer, value_.specialProductFlag)
        writer.endObject()
    }


    /**
     * Filled on the first read that has a missing key. Volatile makes the cached constructor
     * visible to other threads, and a concurrent first read only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TaxRefunRecord>? = null
}
