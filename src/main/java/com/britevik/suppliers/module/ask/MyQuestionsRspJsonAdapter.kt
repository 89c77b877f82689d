/*
 * Moshi adapter for MyQuestionsRsp. It reads the class's own content property and the inherited
 * code, err and message strings. The object is built with the primary constructor when content was
 * present, or otherwise with the cached synthetic defaults constructor and its mask. Inherited
 * properties are then assigned afterwards, and only for keys that appeared, so absent keys leave
 * the base class's values untouched. toJson writes all four keys, including nulls.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyQuestionsRspJsonAdapter(moshi: Moshi) : JsonAdapter<MyQuestionsRsp>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "code", "err", "message")

    private val nullableMyQuestionsContentAdapter: JsonAdapter<MyQuestionsContent?> =
            moshi.adapter(MyQuestionsContent::class.java, emptySet(), "content")

    /**
     * This single adapter is shared by code, err and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<MyQuestionsRsp>? = null

    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(").append("MyQuestionsRsp").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): MyQuestionsRsp {
        var content: MyQuestionsContent? = null
        var mask0 = -1
        var code: String? = null
        // Each Set flag separates an absent key from an explicit JSON null, since both leave the
        // variable null.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableMyQuestionsContentAdapter.fromJson(reader)
                    // 0xfffffffe is -2, which clears bit 0, the only constructor parameter.
                    mask0 = 0xfffffffe.toInt()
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
            }
        }
        reader.endObject()
        // When content is absent, the mask stays -1, so the defaults constructor applies content's
        // declared default.
        val localConstructor: Constructor<MyQuestionsRsp>? = if (mask0 == 0xfffffffe.toInt()) {
            null
        } else {
             // The lookup happens once and is cached; a concurrent duplicate lookup is harmless.
             this.constructorRef ?: MyQuestionsRsp::class.java.getDeclaredConstructor(
                 MyQuestionsContent::class.java,
                 Int::class.javaPrimitiveType,
                 Util.DEFAULT_CONSTRUCTOR_MARKER)
                 .also { this.constructorRef = it }
        }
        val result = if (localConstructor == null) {
            MyQuestionsRsp(
                    content
            )
        } else {
            localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // Inherited properties are only overwritten when present in the JSON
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

    override fun toJson(writer: JsonWriter, value_: MyQuestionsRsp?) {
        // Writing a null response requires wrapping this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableMyQuestionsContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
