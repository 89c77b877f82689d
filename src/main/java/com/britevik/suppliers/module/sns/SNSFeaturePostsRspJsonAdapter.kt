/*
 * Turns a JSON object into an SNSFeaturePostsRsp and back, using the four keys content, code, err
 * and message. Reading passes content to the constructor, with a bitmask telling it whether to
 * fall back to its own default for content. The code, err and message values are assigned as
 * properties afterwards, and only when their keys appeared. Nested content goes through the
 * SNSFeaturePosts adapter taken from the Moshi instance, while the three strings share one
 * nullable String adapter.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SNSFeaturePostsRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SNSFeaturePostsRsp>() {
    /**
     * The index order here is what selectName returns and what the when branches in fromJson
     * match: 0 content, 1 code, 2 err, 3 message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullableSNSFeaturePostsAdapter: JsonAdapter<SNSFeaturePosts?> =
            moshi.adapter(SNSFeaturePosts::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * Filled on the first read that lacks content and reused afterwards; volatile, so a value
     * stored by one thread is visible to others using the adapter.
     */
    @Volatile
    private var constructorRef: Constructor<SNSFeaturePostsRsp>? = null

    /**
     * The capacity equals the length of the label built below, so the buffer never has to grow.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SNSFeaturePostsRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): SNSFeaturePostsRsp {
        var content: SNSFeaturePosts? = null
        var code: String? = null
        var codeSet: Boolean = false
        var err: String? = null
        var errSet: Boolean = false
        var message: String? = null
        var messageSet: Boolean = false
        // A set bit 0 means content is still missing. Starting at -1 sets every bit, and reading
        // content clears bit 0, leaving -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = this.nullableSNSFeaturePostsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    // The Set flags tell an absent key from a key given as null. An explicit null
                    // overwrites the property, while an absent key keeps whatever the constructor
                    // set.
                    codeSet = true
                }
                2 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
            }
        }
        reader.endObject()
        // -2 means content was read, so the plain one-argument constructor is enough. Any other
        // value means content was absent and its default must be supplied.
        if (mask0 == -2) {
            val result = SNSFeaturePostsRsp(
                content
            )
            if (codeSet) result.code = code
            if (errSet) result.err = err
            if (messageSet) result.message = message
            return result
        }
        // Kotlin's defaults constructor takes the arguments, then an int whose set bits pick the
        // defaulted parameters, then a marker passed as null. With mask0 still -1, the content
        // argument is ignored.
        val localConstructor: Constructor<SNSFeaturePostsRsp> = this.constructorRef ?:
                SNSFeaturePostsRsp::class.java.getDeclaredConstructor(SNSFeaturePosts::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
        val result = localConstructor.newInstance(
            content,
            mask0,
            null
        )
        if (codeSet) result.code = code
        if (errSet) result.err = err
        if (messageSet) result.message = message
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SNSFeaturePostsRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all four keys in a fixed order. Null values go through the nullable adapters, so
        // whether they appear depends on the writer's null setting.
        writer.beginObject()
        writer.name("content")
        this.nullableSNSFeaturePostsAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
