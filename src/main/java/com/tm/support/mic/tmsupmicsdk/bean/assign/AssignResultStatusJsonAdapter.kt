/*
 * Reads and writes AssignResultStatus as a JSON object with six named fields. fromJson decodes
 * each known key with the adapter for its type and clears that field's bit in a mask. The mask
 * then picks the plain constructor when every field was seen. Otherwise it uses a reflected
 * defaults constructor that fills in the missing ones; that constructor is kept in constructorRef
 * once found.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssignResultStatusJsonAdapter(moshi: Moshi) : JsonAdapter<AssignResultStatus>() {
    /**
     * The index order here is the contract for the when branches in fromJson: selectName returns 0
     * for message through 5 for success, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "message", "code", "assignId", "assignStatus",
        "assigneeDomainUserId", "success"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "message"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "assignStatus"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "success"
    )

    /**
     * Filled on the first fromJson that needs defaults and reused afterwards; concurrent first
     * calls may each look it up before one is stored.
     */
    @Volatile
    private var constructorRef: Constructor<AssignResultStatus>? = null

    /**
     * Capacity 40 is the exact length of the text: 21 for the prefix, 18 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("AssignResultStatus").append(')')
    }

    override fun fromJson(reader: JsonReader): AssignResultStatus {
        var localMessage: String? = null
        var localCode: String? = null
        var localAssignId: String? = null
        var localAssignStatus: Int? = null
        var localAssigneeDomainUserId: String? = null
        var localSuccess: Boolean? = null
        // All bits start set, and bit n is cleared once option n is read, so bits still set mark
        // fields that take their defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localMessage = nullableStringAdapter.fromJson(reader)
                    // A present key clears its bit even when its value reads as null, so the field
                    // stays null instead of getting its default; a repeated key just overwrites
                    // the earlier value.
                    mask = mask and 1.inv()
                }
                1 -> {
                    localCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    localAssignId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    localAssignStatus = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    localAssigneeDomainUserId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    localSuccess = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        kotlin.run { // Object initialization
            // -64 is -1 with the six low bits cleared, meaning every key was present and no
            // default is needed; with only message and code read, mask is -4 and the reflected
            // path runs.
            return if (mask == -64) {
                AssignResultStatus(
                    message = localMessage,
                    code = localCode,
                    assignId = localAssignId,
                    assignStatus = localAssignStatus,
                    assigneeDomainUserId = localAssigneeDomainUserId,
                    success = localSuccess
                )
            } else {
                kotlin.run { // Lazily prepare the constructor
                    val localConstructor: Constructor<AssignResultStatus> = this.constructorRef
                        ?: AssignResultStatus::class.java.getDeclaredConstructor(
                                String::class.java,
                                String::class.java,
                                String::class.java,
                                Int::class.javaObjectType,
                                String::class.java,
                                Boolean::class.javaObjectType,
                                Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER
                            ).also {
                                this.constructorRef = it
                            }
                    // The mask tells the defaults constructor which parameters to replace with
                    // their defaults; the trailing null fills the marker parameter.
                    return@run localConstructor.newInstance(
                        localMessage,
                        localCode,
                        localAssignId,
                        localAssignStatus,
                        localAssigneeDomainUserId,
                        localSuccess,
                        mask,
                        null
                    )
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: AssignResultStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written in the same order as options, using the same adapters that
        // fromJson reads with.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("assignId")
        nullableStringAdapter.toJson(writer, value_.assignId)
        writer.name("assignStatus")
        nullableIntAdapter.toJson(writer, value_.assignStatus)
        writer.name("assigneeDomainUserId")
        nullableStringAdapter.toJson(writer, value_.assigneeDomainUserId)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }
}
