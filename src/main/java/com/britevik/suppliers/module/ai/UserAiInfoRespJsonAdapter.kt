/*
 * Converts UserAiInfoResp to and from a JSON object with keys content, code, err and message. The
 * content object is handed to Moshi's adapter for UserAiInfo, while the three BaseResponse fields
 * share one nullable string adapter. fromJson builds the object through its constructor, then
 * assigns the fields whose keys appeared; toJson writes all four keys in fixed order.
 */
package com.britevik.suppliers.module.ai

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserAiInfoRespJsonAdapter(moshi: Moshi) : JsonAdapter<UserAiInfoResp>() {
    /**
     * Index order used by selectName below: 0 content, 1 code, 2 err, 3 message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    /**
     * Resolved once from moshi when this adapter is built, so nested content is parsed through
     * whatever adapter Moshi holds for UserAiInfo.
     */
    private val nullableUserAiInfoAdapter: JsonAdapter<UserAiInfo?> = moshi.adapter<UserAiInfo?>(UserAiInfo::class.java,
                emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
                emptySet(), "code")

    /**
     * Defaults constructor, looked up on first use and reused after.
     */
    @Volatile
    private var constructorRef: Constructor<UserAiInfoResp>? = null

    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("UserAiInfoResp").append(')') } }

    override fun fromJson(reader: JsonReader): UserAiInfoResp {
        var content: UserAiInfo? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Bit 0 stays set until content is read, telling the defaults constructor to use content's
        // default.
        var mask = -1
        var code_set: Boolean = false
        var err_set: Boolean = false
        var message_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    content = this.nullableUserAiInfoAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    code_set = true
                }
                2 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    err_set = true
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    message_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue() } } }
        reader.endObject()
        // Content read gives 0xfffffffe and the plain constructor; when absent, the defaults
        // constructor leaves content at its default null.
        val localResult = if (mask == 0xfffffffe.toInt()) {
            UserAiInfoResp(
                content = content)
        } else {
            (this.constructorRef ?: UserAiInfoResp::class.java.getDeclaredConstructor(UserAiInfo::class.java,
				Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }).newInstance(content, mask,  null) }
        // code, err and message are assigned only if present, so missing keys keep their
        // constructed values.
        if (code_set) {
            localResult.code = code
        }
        if (err_set) {
            localResult.err = err
        }
        if (message_set) {
            localResult.message = message
        }
        return localResult }

    override fun toJson(writer: JsonWriter, value_: UserAiInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.nullableUserAiInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
