/*
 * Converts ResAiReply to and from a JSON object with keys content, code, err and message. fromJson
 * builds the object through its constructor, using a bit mask to mark which parameters were read,
 * then assigns the three BaseResponse fields; toJson writes all four keys in fixed order.
 */
package com.britevik.suppliers.module.ai

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResAiReplyJsonAdapter(moshi: Moshi) : JsonAdapter<ResAiReply>() {
    /**
     * Key order sets selectName's indexes in fromJson: 0 content, 1 code, 2 err, 3 message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
                emptySet(), "content")

    /**
     * Caches the reflective lookup of the defaults constructor; a race between threads only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ResAiReply>? = null

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("ResAiReply").append(')') } }

    override fun fromJson(reader: JsonReader): ResAiReply {
        var content: String? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // All bits set means every parameter takes its default; reading content clears bit 0.
        var mask = -1
        var code_set: Boolean = false
        var err_set: Boolean = false
        var message_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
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
                    // selectName gives -1 for keys not in options, so unknown keys and their
                    // values are skipped.
                    reader.skipName()
                    reader.skipValue() } } }
        reader.endObject()
        // With content read, mask is 0xfffffffe and the plain constructor runs, so even an
        // explicit null is kept; for {} mask stays -1 and content gets its default empty string.
        val localResult = if (mask == 0xfffffffe.toInt()) {
            ResAiReply(
                content = content)
        } else {
            (this.constructorRef ?: ResAiReply::class.java.getDeclaredConstructor(kotlin.String::class.java,
				Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }).newInstance(content, mask,  null) }
        // Set only when the key appeared; otherwise the constructed value stays.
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

    override fun toJson(writer: JsonWriter, value_: ResAiReply?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
