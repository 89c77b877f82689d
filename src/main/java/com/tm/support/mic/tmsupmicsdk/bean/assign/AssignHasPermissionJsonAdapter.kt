/*
 * Reads and writes AssignHasPermission as a JSON object with three nullable boolean keys, using
 * one Boolean adapter for all of them. fromJson records which keys appeared in a bit mask. It then
 * uses the plain constructor or the reflective defaults constructor, so absent keys get the class
 * defaults while explicit nulls stay null.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssignHasPermissionJsonAdapter(moshi: Moshi) : JsonAdapter<AssignHasPermission>() {
    private val options: JsonReader.Options = JsonReader.Options.of("hasPermission", "forceAssignReply", "forceUpdateOperator")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hasPermission")

    @Volatile
    private var constructorRef: Constructor<AssignHasPermission>? = null

    override fun fromJson(reader: JsonReader): AssignHasPermission {
        reader.beginObject()
        // Starts with all bits set. Bits 0, 1 and 2 are cleared when hasPermission,
        // forceAssignReply and forceUpdateOperator are read.
        var mask = -1
        var hasPermission: Boolean? = null
        var forceAssignReply: Boolean? = null
        var forceUpdateOperator: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mask = mask and 1.inv()
                    hasPermission = nullableBooleanAdapter.fromJson(reader)
                }
                1 -> {
                    mask = mask and 2.inv()
                    forceAssignReply = nullableBooleanAdapter.fromJson(reader)
                }
                2 -> {
                    mask = mask and 4.inv()
                    forceUpdateOperator = nullableBooleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three bits were cleared, so every value came from JSON and the
        // plain constructor is enough.
        return if (mask == 0xfffffff8.toInt()) {
            AssignHasPermission(
                    hasPermission = hasPermission,
                    forceAssignReply = forceAssignReply,
                    forceUpdateOperator = forceUpdateOperator
            )
        } else {
            // A set bit tells the defaults constructor to use the declared default. Example: if
            // only hasPermission is present, the mask is 0xfffffffe, so the other two become false
            // rather than null. The constructor is looked up on first need and then reused from
            // constructorRef.
            val localConstructor = constructorRef
                    ?: AssignHasPermission::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                            Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            localConstructor.newInstance(hasPermission, forceAssignReply, forceUpdateOperator, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AssignHasPermission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("hasPermission")
        nullableBooleanAdapter.toJson(writer, value_.hasPermission)
        writer.name("forceAssignReply")
        nullableBooleanAdapter.toJson(writer, value_.forceAssignReply)
        writer.name("forceUpdateOperator")
        nullableBooleanAdapter.toJson(writer, value_.forceUpdateOperator)
        writer.endObject()
    }

    /**
     * 41 is the exact length of GeneratedJsonAdapter(AssignHasPermission) and is used as the
     * builder's initial capacity.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AssignHasPermission").append(')')
    }
}
