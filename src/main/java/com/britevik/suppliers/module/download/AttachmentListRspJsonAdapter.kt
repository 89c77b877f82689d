/*
 * Converts JSON objects to and from AttachmentListRsp with Moshi. Only content is a constructor
 * parameter. The class does not declare code, err and message itself, so they come from
 * BaseResponse and are assigned after construction. fromJson tracks content with a one-bit mask
 * that chooses the constructor, and tracks the other three with separate flags that decide whether
 * to overwrite them. toJson writes all four names, with nested content going through the
 * AttachmentListContent adapter.
 */
package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AttachmentListRspJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentListRsp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    private val nullableAttachmentListContentAdapter: JsonAdapter<AttachmentListContent?> =
            moshi.adapter(AttachmentListContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<AttachmentListRsp>? = null

    override fun toString(): String =
            buildString(39) {
                append("GeneratedJsonAdapter(").append("AttachmentListRsp").append(')')
            }


    override fun fromJson(reader: JsonReader): AttachmentListRsp {
        var content: AttachmentListContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // mask0 covers only content; the three inherited fields use the _Set flags because they
        // are not constructor parameters.
        var mask0 = -1
        var code_Set = false
        var err_Set = false
        var message_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableAttachmentListContentAdapter.fromJson(reader)
                    // Assigned outright rather than bit-cleared, since content is the only
                    // parameter; a JSON null still counts as present.
                    mask0 = 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    code_Set = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    err_Set = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("LocalVariableName")
        var result: AttachmentListRsp
        // If content was seen, the primary constructor is called directly; otherwise the mask
        // stays -1 and the default-arguments constructor applies content's declared default of
        // null.
        if (mask0 == 0xfffffffe.toInt()) {
            result = AttachmentListRsp(
                    content = content
            )
        } else {
            // Cached after the first lookup, so later reads without content skip the reflective
            // search.
            val localConstructor: Constructor<AttachmentListRsp> =
                    this.constructorRef ?:
                    AttachmentListRsp::class.java.getDeclaredConstructor(
                            AttachmentListContent::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            result = localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // Only keys present in the JSON are assigned, so a missing code, err or message keeps the
        // value the object held after construction, while an explicit null overwrites it.
        if (code_Set) {
            result.code = code
        }
        if (err_Set) {
            result.err = err
        }
        if (message_Set) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AttachmentListRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableAttachmentListContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
