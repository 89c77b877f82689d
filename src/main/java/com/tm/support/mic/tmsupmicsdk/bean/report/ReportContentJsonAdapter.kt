/*
 * Reads and writes ReportContent as a JSON object with keys code, content and success, using one
 * Moshi adapter per field obtained once at construction. fromJson matches keys by index and skips
 * unknown ones. It records in a bit mask whether content appeared, then calls either the plain
 * constructor or Kotlin's default-arguments constructor so an absent content gets its declared
 * default. Both code and success must be present and non-null, while content may be null.
 */
package com.tm.support.mic.tmsupmicsdk.bean.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReportContent>() {
    /**
     * The order here fixes what selectName returns: 0 for code, 1 for content, 2 for success, and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "content",
            "success")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "code")

    private val nullableReportRespAdapter: JsonAdapter<ReportResp?> =
            moshi.adapter(ReportResp::class.java, emptySet(), "content")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    @Volatile
    private var constructorRef: Constructor<ReportContent>? = null
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("ReportContent").append(')') }

    override fun fromJson(reader: JsonReader): ReportContent {
        var code: Int? = null
        var content: ReportResp? = null
        var success: Boolean? = null
        // Starts with all bits set, and only bit 1 (content) is ever cleared; a set bit tells the
        // default-arguments constructor to use that parameter's default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value are consumed so the reader is positioned at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                1 -> {
                    content = nullableReportRespAdapter.fromJson(reader)
                    // This is cleared even when the JSON value is null, so an explicit null counts
                    // as present and is not replaced by the default.
                    mask = (mask and (1 shl 1).inv())
                }
                2 -> {
                    success = booleanAdapter.fromJson(reader)
                    if (success == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                }
            }
        }
        reader.endObject()
        // 0xfffffffd is -1 with only bit 1 cleared, meaning content appeared;
        // {"code":1,"content":null,"success":true} takes this branch.
        if (mask == 0xfffffffd.toInt()) {
            if (code == null) {
                throw Util.missingProperty("code", "code", reader)
            }
            return ReportContent(
                    code = code,
                    content = content,
                    success = success ?: throw Util.missingProperty("success", "success", reader)
                    )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            // {"code":1,"success":true} leaves mask at -1 and arrives here, so content receives
            // its default through this constructor.
            if (localConstructor == null) {
                localConstructor = ReportContent::class.java
                        .getDeclaredConstructor(Int::class.javaPrimitiveType, ReportResp::class.java,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            val result = localConstructor.newInstance(
                code ?: throw Util.missingProperty("code", "code", reader),
                content,
                success ?: throw Util.missingProperty("success", "success", reader),
                mask,
                    null
            )
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value: ReportContent?) {
        // A null value is rejected rather than being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("content")
        nullableReportRespAdapter.toJson(writer, value.content)
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.endObject()
    }
}
