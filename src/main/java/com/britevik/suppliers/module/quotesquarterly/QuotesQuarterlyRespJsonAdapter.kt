/*
 * Reads and writes QuotesQuarterlyResp as a JSON object with content plus code, err and message.
 * Only content goes through the constructor. fromJson tracks content in a bit mask and falls back
 * to a cached constructor found by reflection when it is absent. It then assigns code, err and
 * message, each only if its key appeared. toJson always writes all four keys in that order and
 * throws on a null value.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuotesQuarterlyRespJsonAdapter(moshi: Moshi) : JsonAdapter<QuotesQuarterlyResp>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "code", "err", "message")

    private val nullableQuotesQuarterlyContentAdapter:
            JsonAdapter<QuotesQuarterlyContent?> =
        moshi.adapter(QuotesQuarterlyContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<QuotesQuarterlyResp>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("QuotesQuarterlyResp")
        append(')')
    }

    override fun fromJson(reader: JsonReader): QuotesQuarterlyResp {
        // These flags tell a missing key from an explicit JSON null, so an absent key leaves the
        // property as the constructor set it.
        var codeSet = false
        var errSet = false
        var messageSet = false
        reader.beginObject()
        var content: QuotesQuarterlyContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Only bit 0 is used, for content; code, err and message are tracked by the flags above.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableQuotesQuarterlyContentAdapter.fromJson(reader)
                    mask0 = 0xfffffffe.toInt() and mask0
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
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"content":{...}} clears bit 0, giving 0xfffffffe and the direct call.
        // {"code":"0"} leaves the mask at -1, so the reflective path passes bit 0 set and content
        // takes its default of null.
        val result: QuotesQuarterlyResp = if (mask0 == 0xfffffffe.toInt()) {
            QuotesQuarterlyResp(
                content = content
            )
        } else {
            // Looked up once and kept in the volatile constructorRef; the trailing null fills the
            // marker parameter.
            val localConstructor: Constructor<QuotesQuarterlyResp> =
                this.constructorRef ?:
                QuotesQuarterlyResp::class.java.getDeclaredConstructor(
                    QuotesQuarterlyContent::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                content,
                mask0,
                null
            )
        }
        // Assigned after construction because these properties are not constructor parameters
        // here.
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

    override fun toJson(writer: JsonWriter, value_: QuotesQuarterlyResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableQuotesQuarterlyContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
