/*
 * Converts EvaluationInfo to and from a JSON object with seven fixed keys, using Moshi adapters
 * for Int, String and Long that are fetched once when the adapter is built. Reading matches each
 * key against a prebuilt option list and keeps the decoded values in locals. Only after the
 * closing brace are they copied onto a newly constructed EvaluationInfo, so keys missing from the
 * JSON leave that object's starting values in place. Writing always emits the same seven keys in
 * the same order.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EvaluationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluationInfo>() {

    /**
     * selectName returns a position in this list, so the order here must match the numbered
     * branches in fromJson; reordering it without renumbering would store values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "timelinessScore",
        "serviceScore",
        "professionScore",
        "photographScore",
        "serviceName",
        "suggestion",
        "photographTime"
    )

    /**
     * This one Int adapter is shared by all four score fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "timelinessScore")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "serviceName")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "photographTime")

    override fun toString(): String = "GeneratedJsonAdapter(" + "EvaluationInfo" + ")"

    override fun fromJson(reader: JsonReader): EvaluationInfo {
        // The locals start as null so a key that never appeared can be told apart from one that
        // did; the strings also need Set flags because null is a valid decoded value for them.
        var timelinessScore: Int? = null
        var serviceScore: Int? = null
        var professionScore: Int? = null
        var photographScore: Int? = null
        var serviceName: String? = null
        var serviceNameSet = false
        var suggestion: String? = null
        var suggestionSet = false
        var photographTime: Long? = null
        reader.beginObject()
        // A key that repeats just overwrites its local, so its last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped along with the name, or the next selectName would
                    // land on that value instead of a key.
                    reader.skipValue()
                }
                // A JSON null for a score or for photographTime throws a JsonDataException naming
                // the field and reader path, so {"serviceScore": null} fails while leaving
                // serviceScore out does not.
                0 -> timelinessScore =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timelinessScore",
                        "timelinessScore",
                        reader
                    )
                1 -> serviceScore =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "serviceScore",
                        "serviceScore",
                        reader
                    )
                2 -> professionScore =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "professionScore",
                        "professionScore",
                        reader
                    )
                3 -> photographScore =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "photographScore",
                        "photographScore",
                        reader
                    )
                4 -> {
                    // Unlike the scores, an explicit null is accepted here and marked in
                    // serviceNameSet, so {"serviceName": null} clears the field while a missing
                    // key keeps its starting value.
                    serviceName = nullableStringAdapter.fromJson(reader)
                    serviceNameSet = true
                }
                5 -> {
                    suggestion = nullableStringAdapter.fromJson(reader)
                    suggestionSet = true
                }
                6 -> photographTime =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "photographTime",
                        "photographTime",
                        reader
                    )
            }
        }
        reader.endObject()
        return EvaluationInfo().apply {
            // Each ?: falls back to the property's own starting value, so only keys present in the
            // JSON change the object.
            this.timelinessScore = timelinessScore ?: this.timelinessScore
            this.serviceScore = serviceScore ?: this.serviceScore
            this.professionScore = professionScore ?: this.professionScore
            this.photographScore = photographScore ?: this.photographScore
            if(serviceNameSet) this.serviceName = serviceName
            if(suggestionSet) this.suggestion = suggestion
            this.photographTime = photographTime ?: this.photographTime
        }
    }

    override fun toJson(writer: JsonWriter, value_: EvaluationInfo?) {
        // Nulls are refused here, so writing a null needs a nullSafe() wrapper, which deals with
        // null before this method runs.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timelinessScore")
        intAdapter.toJson(writer, value_.timelinessScore)
        writer.name("serviceScore")
        intAdapter.toJson(writer, value_.serviceScore)
        writer.name("professionScore")
        intAdapter.toJson(writer, value_.professionScore)
        writer.name("photographScore")
        intAdapter.toJson(writer, value_.photographScore)
        writer.name("serviceName")
        nullableStringAdapter.toJson(writer, value_.serviceName)
        writer.name("suggestion")
        nullableStringAdapter.toJson(writer, value_.suggestion)
        writer.name("photographTime")
        longAdapter.toJson(writer, value_.photographTime)
        writer.endObject()
    }
}
