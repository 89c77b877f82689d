/*
 * Reads and writes AskProfileRsp, whose only constructor parameter is the nullable content, while
 * code, err and message are mutable properties inherited from BaseResponse. Parsing fills locals
 * for all four keys and then builds the object. After that it assigns only those inherited
 * properties whose keys actually appeared, so absent keys keep whatever BaseResponse sets. Writing
 * emits all four keys, nulls included.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AskProfileRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AskProfileRsp>() {
    /**
     * Indexes 0 to 3 from selectName map to content, code, err and message in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    private val nullableAskProfileAdapter: JsonAdapter<AskProfile?> = moshi.adapter<AskProfile?>(
            AskProfile::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<AskProfileRsp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AskProfileRsp)"

    override fun fromJson(reader: JsonReader): AskProfileRsp {
        reader.beginObject()
        var content: AskProfile? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // These flags tell an absent key apart from one explicitly set to null, because null is a
        // valid value for the inherited strings.
        var codeSet = false
        var errSet = false
        var messageSet = false
        // A cleared bit marks a constructor parameter that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Unlike the fields inside AskProfile, a JSON null here is accepted and stored
                    // as null content.
                    content = nullableAskProfileAdapter.fromJson(reader)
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
            }

        }
        reader.endObject()
        // Only bit 0, for content, is tracked. If content was present the mask is 0xfffffffe and
        // the plain constructor is used; otherwise bit 0 stays set and the default for content
        // applies.
        @Suppress("UNCHECKED_CAST")
        val result = if (mask0 == 0xfffffffe.toInt()) {
            AskProfileRsp(
                    content = content
            )
        } else {
            // Looked up on the first read without content and cached; its parameters are content,
            // the default mask and the marker type.
            val localConstructor = this.constructorRef ?:
            AskProfileRsp::class.java.getDeclaredConstructor(
                    AskProfile::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            } as Constructor<AskProfileRsp>

            localConstructor.newInstance(
                    content,
                    mask0, null
            )
        }

        // These are assigned after construction because they are not constructor parameters, and
        // each is skipped when its key was absent.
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

    override fun toJson(writer: JsonWriter, value_: AskProfileRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableAskProfileAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
