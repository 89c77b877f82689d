/*
 * Reads and writes QuotesQuarterly objects as JSON objects with the four string keys category,
 * reportId, reportName and reportUrl, all through one nullable string adapter. fromJson records in
 * a bit mask which keys appeared. When any key is missing, it builds the object through a
 * constructor found by reflection that also takes that mask, and caches that constructor for later
 * calls. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuotesQuarterlyJsonAdapter(moshi: Moshi) : JsonAdapter<QuotesQuarterly>() {
    /**
     * Index order matches the when branches in fromJson, from 0 for category to 3 for reportUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "reportId", "reportName", "reportUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "category")

    @Volatile
    private var constructorRef: Constructor<QuotesQuarterly>? = null

    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("QuotesQuarterly").append(')') }

    override fun fromJson(reader: JsonReader): QuotesQuarterly {
        var category: String? = null
        var reportId: String? = null
        var reportName: String? = null
        var reportUrl: String? = null
        // Starts with all bits set, and bit n is cleared when key n is read, even if its value is
        // JSON null. An explicit null is therefore passed on, while a missing key keeps its bit
        // set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    reportId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    reportName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    reportUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if only category is present the mask is 0xfffffffe, not 0xfffffff0, so the else
        // branch passes that mask, and bits 1 to 3 tell the constructor to use defaults for the
        // other three.
        if (mask0 == 0xfffffff0.toInt()) {
            return QuotesQuarterly(category, reportId, reportName, reportUrl)
        } else {
            val localConstructor = this.constructorRef ?:
            QuotesQuarterly::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            return localConstructor.newInstance(category, reportId, reportName, reportUrl, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: QuotesQuarterly?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("reportId")
        nullableStringAdapter.toJson(writer, value_.reportId)
        writer.name("reportName")
        nullableStringAdapter.toJson(writer, value_.reportName)
        writer.name("reportUrl")
        nullableStringAdapter.toJson(writer, value_.reportUrl)
        writer.endObject()
    }
}
