/*
 * Converts IntelligentReportContent to and from a JSON object with a single reports array. Each
 * element is handled by the adapter Moshi resolves for ArrayList<IntelligentReport>. fromJson
 * creates the object with its no-argument constructor and assigns reports only when that key
 * appeared. It skips every other key.
 */
package com.britevik.suppliers.module.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.ArrayList

class IntelligentReportContentJsonAdapter(moshi: Moshi) : JsonAdapter<IntelligentReportContent>() {

    private val options: JsonReader.Options = JsonReader.Options.of("reports")

    /**
     * The type is built with Types.newParameterizedType so that Moshi sees the IntelligentReport
     * element type and can pick the element adapter; the bare ArrayList class would not carry it.
     */
    private val nullableArrayListOfIntelligentReportAdapter: JsonAdapter<ArrayList<IntelligentReport>?> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, IntelligentReport::class.java), emptySet(), "reports")

    override fun toString(): String {
        return "GeneratedJsonAdapter(IntelligentReportContent)"
    }
    override fun fromJson(reader: JsonReader): IntelligentReportContent {
        reader.beginObject()
        var reports: ArrayList<IntelligentReport>? = null
        var reports_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // reports
                    reports = nullableArrayListOfIntelligentReportAdapter.fromJson(reader)
                    reports_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {} yields an instance whose reports keeps its initial null, and "reports":null
        // also ends as null.
        return IntelligentReportContent().apply {
            if (reports_set) {
                this.reports = reports
            }
        }
     }

    override fun toJson(writer: JsonWriter, value_: IntelligentReportContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reports")
        // A null list reaches the writer as a null value, and the writer's serializeNulls setting
        // decides whether the key is kept.
        nullableArrayListOfIntelligentReportAdapter.toJson(writer, value_.reports)

        writer.endObject()
    }
}
