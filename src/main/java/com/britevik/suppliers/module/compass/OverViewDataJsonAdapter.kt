/*
 * Converts OverViewData to and from JSON with Moshi. fromJson starts from the same defaults as the
 * data class, "0" for both timestamps and an empty list, and replaces each one only when its key
 * appears, so absent keys keep those defaults. Both timestamps go through a non-null String
 * adapter. The list uses a nullable adapter for a MutableList of OverViewInfo, built with
 * Types.newParameterizedType.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OverViewDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OverViewData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("searchStartTimeStamp", "updateTimeStamp", "list")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
            String::class.java, emptySet(), "searchStartTimeStamp")

    private val nullableMutableListOfOverViewInfoAdapter: JsonAdapter<MutableList<OverViewInfo>?> =
            moshi.adapter<MutableList<OverViewInfo>>(Types.newParameterizedType(MutableList::class.java,
            OverViewInfo::class.java), emptySet(), "list")

    override fun toString(): String = "GeneratedJsonAdapter(" + "OverViewData" + ")"

    override fun fromJson(reader: JsonReader): OverViewData {
        var searchStartTimeStamp: String? = "0"
        var updateTimeStamp: String? = "0"
        var list: MutableList<OverViewInfo>? = mutableListOf()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a timestamp is rejected through Util.unexpectedNull
                // rather than stored, because the property type is non-null.
                0 -> searchStartTimeStamp = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("searchStartTimeStamp",
                        "searchStartTimeStamp", reader)
                1 -> updateTimeStamp = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTimeStamp", "updateTimeStamp",
                        reader)
                // Unlike the timestamps, "list": null is accepted and replaces the default empty
                // list with null.
                2 -> list = nullableMutableListOfOverViewInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The !! assertions cannot fail, because both timestamps start as "0" and are only
        // reassigned from non-null results.
        return OverViewData(
                searchStartTimeStamp!!,
                updateTimeStamp!!,
                list
        )
    }

    override fun toJson(writer: JsonWriter, value: OverViewData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("searchStartTimeStamp")
        stringAdapter.toJson(writer, value.searchStartTimeStamp)
        writer.name("updateTimeStamp")
        stringAdapter.toJson(writer, value.updateTimeStamp)
        writer.name("list")
        nullableMutableListOfOverViewInfoAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
