/*
 * Converts AssignRecordRespInfo to and from JSON with Moshi. fromJson builds the object from
 * content alone. It then assigns the inherited code, err and message only when their keys were
 * read, as tracked by the three Set flags. Keys absent from the JSON therefore keep whatever
 * BaseResponse initialises. toJson writes content followed by the three inherited fields.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AssignRecordRespInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AssignRecordRespInfo>() {
    /**
     * The order content, code, err, message is the index order the when branches in fromJson rely
     * on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullableAssignRecordAdapter: JsonAdapter<AssignRecord?> = moshi.adapter(AssignRecord::class.java,
        emptySet(), "content")

    /**
     * One instance serves code, err and message alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    public override fun toString(): String = "GeneratedJsonAdapter(AssignRecordRespInfo)"

    public override fun fromJson(reader: JsonReader): AssignRecordRespInfo {
        var content: AssignRecord? = null
        var code: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // content needs no presence flag: its constructor default is null, so an absent
                // key and an explicit null both give null.
                0 -> content = nullableAssignRecordAdapter.fromJson(reader)
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = AssignRecordRespInfo(
            content = content,
        )
        // Inherited properties are only overwritten when present in the JSON.
        if (codeSet) {
            // An explicit JSON null still sets codeSet, so it replaces the inherited value with
            // null; err and message behave the same way.
            result.code = code
        }
        if (errSet) {
            result.err = err
        }
        if (messageSet) {
            result.message = message
        }
        return result
    }

    /**
     * content is written as a nested object through moshi's AssignRecord adapter, followed by the
     * inherited fields.
     */
    public override fun toJson(writer: JsonWriter, value: AssignRecordRespInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableAssignRecordAdapter.toJson(writer, value.content)

        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)

        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)

        writer.endObject()
    }
}
