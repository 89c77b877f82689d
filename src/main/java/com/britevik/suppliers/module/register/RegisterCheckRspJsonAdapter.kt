/*
 * Moshi adapter that reads and writes RegisterCheckRsp as a JSON object with the keys content,
 * code, err and message. fromJson collects each known key into a local variable. It builds the
 * object through the primary constructor when content was present, or through Kotlin's
 * default-argument constructor otherwise, and then assigns the inherited fields that appeared.
 * toJson always writes all four keys, nulls included.
 */
package com.britevik.suppliers.module.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterCheckRspJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterCheckRsp>() {
    /**
     * selectName returns the index of the matched name in this list, so the when branches 0 to 3
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
            "code",
            "err",
            "message")
    private val nullableRegisterParamsAdapter: JsonAdapter<RegisterParams?> =
            moshi.adapter(RegisterParams::class.java, emptySet(), "content")
    /**
     * One nullable String adapter serves code, err and message alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * The reflective constructor is looked up once and cached. Volatile makes the stored reference
     * visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RegisterCheckRsp>? = null

    override fun fromJson(reader: JsonReader): RegisterCheckRsp {
        var content: RegisterParams? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null

        reader.beginObject()
        // Every bit set means every defaulted parameter is still missing; bit 0 stands for
        // content.
        var mask0 = -1
        var codeSet: Boolean = false
        var errSet: Boolean = false
        var messageSet: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {

                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = this.nullableRegisterParamsAdapter.fromJson(reader)
                    // Clearing bit 0 records that content was present, even when its JSON value is
                    // null.
                    mask0 = mask0 and -0x2
                }
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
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
        // With content read, mask0 is -2 and the plain constructor runs. Without it, mask0 stays
        // -1 and the synthetic constructor fills content with its default of null.
        val result = if (mask0 == -0x2) {
            RegisterCheckRsp(
                    content
            )
        } else {
            // 默认参数构造器，按掩码填充未读取的字段
            val localConstructor: Constructor<RegisterCheckRsp> = this.constructorRef
                    ?: RegisterCheckRsp::class.java.getDeclaredConstructor(RegisterParams::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
        }

        // Inherited fields are set only when their key was seen, so absent keys keep whatever
        // value construction gave them.
        if (codeSet) result.code = code
        if (errSet) result.err = err
        if (messageSet) result.message = message
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RegisterCheckRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.nullableRegisterParamsAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RegisterCheckRsp").append(')')
    }
}
