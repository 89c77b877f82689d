/*
 * Maps JSON objects to TaxRefunContent and back through Moshi. fromJson reads keys in any order.
 * It sends current, pages, size and total through one shared nullable String adapter and records
 * through an ArrayList adapter of TaxRefunRecord, clearing one mask bit per key found. When all
 * five keys were present the primary constructor is called. Otherwise a cached lookup by
 * reflection finds Kotlin's defaults constructor and passes the mask, so missing parameters take
 * their declared defaults. toJson emits all five keys in a fixed order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaxRefunContentJsonAdapter(moshi: Moshi) : JsonAdapter<TaxRefunContent>() {
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TaxRefunContent").append(')')
    }

    /**
     * Indexes 0 to 4 returned by selectName follow this key order and match both the when branches
     * and mask bits 0 to 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("current", "pages", "size", "total", "records")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "current")

    /**
     * This adapter is built from a parameterized type so each array element is decoded as
     * TaxRefunRecord; the declared type requires an ArrayList rather than any List.
     */
    private val nullableArrayListOfTaxRefunRecordAdapter: JsonAdapter<ArrayList<TaxRefunRecord>?> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, TaxRefunRecord::class.java),
            emptySet(), "records")

    @Volatile
    private var constructorRef: Constructor<TaxRefunContent>? = null

    public override fun fromJson(reader: JsonReader): TaxRefunContent {
        var current: String? = null
        var pages: String? = null
        var size: String? = null
        var total: String? = null
        var records: ArrayList<TaxRefunRecord>? = null
        // Bit n stays set while the key at index n is unseen; a duplicate key clears the same bit
        // again, and its last value wins.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    current = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    pages = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    size = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    total = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    records = nullableArrayListOfTaxRefunRecordAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has bits 0 to 4 cleared, meaning every key appeared, even if only with null.
        if (mask == 0xffffffe0.toInt()) {
            return TaxRefunContent(
                    current = current,
                    pages = pages,
                    size = size,
                    total = total,
                    records = records
            )
        } else {
            // Worked case: {"current":"1","records":[]} gives mask -1 & ~1 & ~16 = 0xffffffee, so
            // pages, size and total keep bits 1 to 3 set and receive their default of null. The
            // parameter list must match the data class constructor exactly, or
            // getDeclaredConstructor throws.
            @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?:
                            TaxRefunContent::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            ArrayList::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return constructorRef.newInstance(
                    current,
                    pages,
                    size,
                    total,
                    records,
                    mask,
                    null,
            )
        }
    }

    /**
     * A null input throws instead of being written as JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: TaxRefunContent?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written with nulls included; whether null pairs survive depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("current")
        nullableStringAdapter.toJson(writer, value_.current)
        writer.name("pages")
        nullableStringAdapter.toJson(writer, value_.pages)
        writer.name("size")
        nullableStringAdapter.toJson(writer, value_.size)
        writer.name("total")
        nullableStringAdapter.toJson(writer, value_.total)
        writer.name("records")
        nullableArrayListOfTaxRefunRecordAdapter.toJson(writer, value_.records)
        writer.endObject()
    }
}
