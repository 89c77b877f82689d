/*
 * Maps IntelligentReport to and from a flat JSON object with five string keys: title, type,
 * createdTime, validTime and rid. fromJson accepts the keys in any order. It passes each value
 * through one shared String? adapter and notes which keys were seen. It then builds the object
 * with its no-argument constructor and copies in only the values that were seen. toJson writes the
 * five keys back in a fixed order.
 */
package com.britevik.suppliers.module.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntelligentReportJsonAdapter(moshi: Moshi) : JsonAdapter<IntelligentReport>() {

    /**
     * The position in this list is what selectName returns: title is 0 through rid at 4, and any
     * other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "type", "createdTime", "validTime", "rid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String {
        return "GeneratedJsonAdapter(IntelligentReport)"
    }
    override fun fromJson(reader: JsonReader): IntelligentReport {
        reader.beginObject()
        var title: String? = null
        var type: String? = null
        var createdTime: String? = null
        var validTime: String? = null
        var rid: String? = null
        var title_set = false
        var type_set = false
        var createdTime_set = false
        var validTime_set = false
        var rid_set = false
        // If a key repeats, the later value replaces the earlier one, because each branch simply
        // reassigns its local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                1 -> {
                    // type
                    type = nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                2 -> {
                    // createdTime
                    createdTime = nullableStringAdapter.fromJson(reader)
                    createdTime_set = true
                }
                3 -> {
                    // validTime
                    validTime = nullableStringAdapter.fromJson(reader)
                    validTime_set = true
                }
                4 -> {
                    // rid
                    rid = nullableStringAdapter.fromJson(reader)
                    rid_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped along with the name so that the reader moves on to the
                    // next key, even when the skipped value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"title":"A","rid":null} sets title to "A" and rid to null, and leaves type,
        // createdTime and validTime at their initial null.
        return IntelligentReport().apply {
            if (title_set) {
                this.title = title
            }
            if (type_set) {
                this.type = type
            }
            if (createdTime_set) {
                this.createdTime = createdTime
            }
            if (validTime_set) {
                this.validTime = validTime
            }
            if (rid_set) {
                this.rid = rid
            }
        }
     }

    /**
     * A null argument throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: IntelligentReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("createdTime")
        nullableStringAdapter.toJson(writer, value_.createdTime)
        writer.name("validTime")
        nullableStringAdapter.toJson(writer, value_.validTime)
        writer.name("rid")
        nullableStringAdapter.toJson(writer, value_.rid)

        writer.endObject()
    }
}
