/*
 * Converts AssignResultInfo to and from JSON with Moshi, using one String, one Int and one Boolean
 * adapter obtained from the Moshi instance. fromJson reads the object in a single pass and matches
 * each key to a position in the options table. It discards unknown keys and builds the data class
 * once the object ends. toJson writes the same six keys in a fixed order. The positions in options
 * must stay in step with the branches of the when in fromJson.
 */
package com.britevik.suppliers.module.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AssignResultInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<AssignResultInfo>() {

    /**
     * selectName returns the index of a key in this list, so reordering it means renumbering the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message",
        "code", "assignId", "assignStatus", "assigneeDomainUserId", "success")

    /**
     * This one nullable String adapter is shared by message, code, assignId and
     * assigneeDomainUserId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "assignStatus")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    override fun toString(): String = "GeneratedJsonAdapter(" + "AssignResultInfo" + ")"

    override fun fromJson(reader: JsonReader): AssignResultInfo {
        // Fields missing from the JSON keep AssignResultInfo's default values
        var message: String? = ""
        var code: String? = ""
        var assignId: String? = ""
        var assignStatus: Int = -1
        var assigneeDomainUserId: String? = ""
        var success: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An index of -1 means the key is not in options, so both the name and its
                    // value are skipped to keep the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null stores null here, while a missing key keeps the
                // empty-string default.
                0 -> message = nullableStringAdapter.fromJson(reader)
                1 -> code = nullableStringAdapter.fromJson(reader)
                2 -> assignId = nullableStringAdapter.fromJson(reader)
                // assignStatus is a non-null Int, so a null from the adapter raises an error
                // instead of falling back to -1; a missing key still yields -1.
                3 -> assignStatus = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("assignStatus", "assignStatus", reader)
                4 -> assigneeDomainUserId = nullableStringAdapter.fromJson(reader)
                // success follows the same rule: a null result throws, while a missing key leaves
                // it false.
                5 -> success = booleanAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("success", "success", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // All six values go through the constructor, so the local initial values above are what
        // absent keys end up with.
        return AssignResultInfo(message, code, assignId, assignStatus, assigneeDomainUserId, success)
    }

    override fun toJson(writer: JsonWriter, value_: AssignResultInfo?) {
        if (value_ == null) {
            // The root value must not be null; callers writing nullable values need the nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written on each call, including null strings, in the same order as
        // options.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("assignId")
        nullableStringAdapter.toJson(writer, value_.assignId)
        writer.name("assignStatus")
        intAdapter.toJson(writer, value_.assignStatus)
        writer.name("assigneeDomainUserId")
        nullableStringAdapter.toJson(writer, value_.assigneeDomainUserId)
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }
}
