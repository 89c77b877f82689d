/*
 * Converts ArchiveDetailRsp to and from a JSON object holding content plus the inherited code, err
 * and message keys. Only content is passed to the constructor. The three inherited values are
 * collected with a flag each and assigned on the built object afterwards, so a key missing from
 * the JSON leaves whatever value BaseResponse itself sets.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArchiveDetailRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArchiveDetailRsp>() {

    /**
     * Indices 0 to 3 select the branches in fromJson; only index 0 has a bit in the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "content", "code", "err", "message")

    private val nullableArchiveDetailContentAdapter: JsonAdapter<ArchiveDetailContent?> =
        moshi.adapter(ArchiveDetailContent::class.java, emptySet(), "content")

    /**
     * Shared by code, err and message, all of which accept a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<ArchiveDetailRsp>? = null

    /**
     * 38 is the exact length: the 21-character prefix, 16 for the class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ArchiveDetailRsp").append(')') }


    override fun fromJson(reader: JsonReader): ArchiveDetailRsp {
        var content: ArchiveDetailContent? = null
        var code: String? = null
        // Each flag tells apart a key sent as null, which overwrites the inherited value with
        // null, from a missing key, which leaves that value untouched.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        // Bit 0 still set means "content" was absent from the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableArchiveDetailContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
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
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: ArchiveDetailRsp
        // Only bit 0 is tracked, so 0xfffffffe means content was present, even if it was null, and
        // the plain constructor is enough.
        if (mask0 == 0xfffffffe.toInt()) {
            result = ArchiveDetailRsp(
                content = content
            )
        } else {
            val localConstructor: Constructor<ArchiveDetailRsp> = this.constructorRef
                ?: ArchiveDetailRsp::class.java.getDeclaredConstructor(
                    ArchiveDetailContent::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // An absent content arrives here with mask -1, and the constructor substitutes the
            // declared default of null.
            result = localConstructor.newInstance(content, mask0, null)
        }
        // These assignments must run after construction because the inherited properties are not
        // constructor parameters.
        if (codeSet) result.code = code
        if (errSet) result.err = err
        if (messageSet) result.message = message
        return result
    }

    override fun toJson(writer: JsonWriter, value: ArchiveDetailRsp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written; null values are kept or dropped according to the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("content")
        nullableArchiveDetailContentAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
