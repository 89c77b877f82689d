/*
 * Converts IntelligentReportUrl to and from a JSON object with reportUrl and name keys, both of
 * which may be null strings. fromJson creates the object with its no-argument constructor and
 * copies over only the keys that appeared. toJson writes both keys back in a fixed order.
 */
package com.britevik.suppliers.module.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntelligentReportUrlJsonAdapter(moshi: Moshi) : JsonAdapter<IntelligentReportUrl>() {

    private val options: JsonReader.Options = JsonReader.Options.of("reportUrl", "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "reportUrl")

    override fun toString(): String {
        return "GeneratedJsonAdapter(IntelligentReportUrl)"
    }
    override fun fromJson(reader: JsonReader): IntelligentReportUrl {
        reader.beginObject()
        var reportUrl: String? = null
        // Example: {"name":"x"} leaves reportUrl null, so canOpen on the result returns false.
        // "reportUrl":"" gives the same result.
        var reportUrl_set = false
        var name: String? = null
        var name_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // reportUrl
                    reportUrl = nullableStringAdapter.fromJson(reader)
                    reportUrl_set = true
                }
                1 -> {
                    // name
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any other key is dropped along with its value, so extra fields do not stop
                    // the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return IntelligentReportUrl().apply {
            if (reportUrl_set) {
                this.reportUrl = reportUrl
            }
            if (name_set) {
                this.name = name
            }
        }
     }

    /**
     * A null argument throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: IntelligentReportUrl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reportUrl")
        nullableStringAdapter.toJson(writer, value_.reportUrl)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.endObject()
    }
}
