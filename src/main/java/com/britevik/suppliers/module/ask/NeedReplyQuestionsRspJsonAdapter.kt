/*
 * Reads and writes NeedReplyQuestionsRsp as a JSON object with the keys content, code, err and
 * message. content is passed through the constructor. code, err and message are assigned as
 * properties after the object exists, and only when their key appeared. A nested content object is
 * handled by whatever adapter Moshi supplies for NeedReplyQuestionsContent.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NeedReplyQuestionsRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NeedReplyQuestionsRsp>() {
    private val options: JsonReader.Options = JsonReader.Options
        .of("content", "code", "err", "message")

    private val nullableNeedReplyQuestionsContentAdapter:
            JsonAdapter<NeedReplyQuestionsContent?> = moshi.adapter(NeedReplyQuestionsContent::class.java, emptySet(),
        "content")

    /**
     * A single String adapter serves code, err and message alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<NeedReplyQuestionsRsp>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("NeedReplyQuestionsRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): NeedReplyQuestionsRsp {
        var code: String? = null
        // The Set flags tell an absent key apart from an explicit JSON null: "code": null assigns
        // null, while a missing code leaves the property as constructed.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        // Only bit 0 is used, and it stands for content; -1 means content was not read and -2
        // means it was.
        var mask0 = -1
        var content: NeedReplyQuestionsContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableNeedReplyQuestionsContentAdapter.fromJson(reader)
                    // Assigning -2 outright instead of clearing a bit is enough because content is
                    // the only constructor parameter.
                    mask0 = -2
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
        return if (mask0 == -2) {
            NeedReplyQuestionsRsp(
                content = content
            ).also {
                if (codeSet) {
                    it.code = code
                }
                if (errSet) {
                    it.err = err
                }
                if (messageSet) {
                    it.message = message
                }
            }
        } else {
            // Reached when content was absent. mask0 stays -1, which keeps bit 0 set, so the
            // defaults constructor gives content its declared default of null. The constructor is
            // looked up once and then cached in constructorRef.
            val localConstructor: Constructor<NeedReplyQuestionsRsp> = this.constructorRef
                ?: NeedReplyQuestionsRsp::class.java.getDeclaredConstructor(NeedReplyQuestionsContent::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The inherited fields are applied after construction in both branches, so how they
            // are handled does not depend on whether content was present.
            localConstructor.newInstance(content, mask0, null).apply {
                if (codeSet) {
                    this.code = code
                }
                if (errSet) {
                    this.err = err
                }
                if (messageSet) {
                    this.message = message
                }
            }
        }
    }

    /**
     * All four names are written in a fixed order, whichever of them were present when read; a
     * null value_ throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: NeedReplyQuestionsRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableNeedReplyQuestionsContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
