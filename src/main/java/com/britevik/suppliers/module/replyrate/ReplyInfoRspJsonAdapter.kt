/*
 * Reads and writes ReplyInfoRsp objects as JSON with Moshi, using the keys content, code, err and
 * message. fromJson reads the object once into local variables and records which keys appeared. It
 * then builds the instance: content is passed to the constructor, and code, err and message are
 * assigned afterwards as properties, but only when their key was present. When content is absent,
 * the instance is built through Kotlin's defaults constructor instead, which is found by
 * reflection once and cached in constructorRef. toJson writes the four fields in a fixed order.
 */
package com.britevik.suppliers.module.replyrate

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReplyInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<ReplyInfoRsp>() {

    /**
     * The order of this list fixes the index that selectName returns: 0 content, 1 code, 2 err, 3
     * message, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableReplyInfoAdapter: JsonAdapter<ReplyInfo?> = moshi.adapter(ReplyInfo::class.java, emptySet(), "content")

    /**
     * One String? adapter is shared by code, err and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<ReplyInfoRsp>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ReplyInfoRsp)"
    }
    override fun fromJson(reader: JsonReader): ReplyInfoRsp {
        reader.beginObject()
        // Bit mask of constructor parameters that should still take their default. It starts as
        // all ones (-1), and reading content clears bit 0, which gives 0xfffffffe.
        var mask0 = -1
        var content: ReplyInfo? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        var code_set = false
        var err_set = false
        var message_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content
                    content = nullableReplyInfoAdapter.fromJson(reader)
                    // If content appears twice, the same bit is cleared again and the later value
                    // wins.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // code
                    code = nullableStringAdapter.fromJson(reader)
                    code_set = true
                }
                2 -> {
                    // err
                    err = nullableStringAdapter.fromJson(reader)
                    err_set = true
                }
                3 -> {
                    // message
                    message = nullableStringAdapter.fromJson(reader)
                    message_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input {"code":"0"} leaves mask0 at -1, so the else branch runs and content
        // takes the constructor's default. Any input with a content key, even "content":null,
        // takes this branch.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ReplyInfoRsp(
                    content
            ).apply {
                // Only keys present in the JSON overwrite these properties, so an absent key keeps
                // the instance's starting value, while an explicit null replaces it.
                if (code_set) {
                    this.code = code
                }
                if (err_set) {
                    this.err = err
                }
                if (message_set) {
                    this.message = message
                }
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ReplyInfoRsp> = this.constructorRef ?:
                ReplyInfoRsp::class.java.getDeclaredConstructor(
                        ReplyInfo::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments are the content value, the mask saying which parameters use their
            // default, and null in the marker slot.
            val localResult = localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
            return localResult.apply {
                if (code_set) {
                    this.code = code
                }
                if (err_set) {
                    this.err = err
                }
                if (message_set) {
                    this.message = message
                }
            }

        }
    }

    /**
     * Fields are written in this fixed order. Whether a null value keeps its key depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ReplyInfoRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableReplyInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }
}
