/*
 * Reads and writes SummarizeResultRsp as JSON through Moshi. Only content is a constructor
 * parameter, tracked by one mask bit; code, err and message come from BaseResponse and are
 * assigned after construction, each only if its key was present. Nested content objects go through
 * the adapter Moshi supplies for SummarizeResultContent.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SummarizeResultRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SummarizeResultRsp>() {
    /**
     * Indexes 0 to 3 here match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullableSummarizeResultContentAdapter: JsonAdapter<SummarizeResultContent?> =
        moshi.adapter(SummarizeResultContent::class.java, emptySet(), "content")

    /**
     * Shared by the three BaseResponse string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<SummarizeResultRsp>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SummarizeResultRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): SummarizeResultRsp {
        var mask0 = -1
        var content: SummarizeResultContent? = null
        // The Set flags separate a missing key from an explicit JSON null, so an absent key leaves
        // whatever value BaseResponse gave the property at construction.
        var codeSet = false
        var code: String? = null
        var errSet = false
        var err: String? = null
        var messageSet = false
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableSummarizeResultContentAdapter.fromJson(reader)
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, that is, content appeared; otherwise the defaults
        // constructor runs with bit 0 still set so content takes its default.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            SummarizeResultRsp(
                content = content,
            )
        } else {
            // Looked up once through reflection and cached in constructorRef; the int and marker
            // parameters are the mask and marker slots of the Kotlin defaults constructor.
            val localConstructor: Constructor<SummarizeResultRsp> =
                this.constructorRef ?:
                    SummarizeResultRsp::class.java.getDeclaredConstructor(SummarizeResultContent::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            localConstructor.newInstance(
                content,
                mask0,
                null
            )
        }
        // These assignments run after construction because the properties are not constructor
        // parameters; a key given as null still overwrites with null.
        if (codeSet) {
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

    override fun toJson(writer: JsonWriter, value_: SummarizeResultRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written in options order; null values follow the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("content")
        nullableSummarizeResultContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
