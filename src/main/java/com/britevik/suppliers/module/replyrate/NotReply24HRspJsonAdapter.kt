/*
 * Converts NotReply24HRsp to and from JSON with a nested content object plus code, err and message
 * strings. Only content is a constructor parameter, and it is tracked in mask0. The three strings
 * are recorded with separate flags and assigned onto the built object afterwards, so each is set
 * only when its name appeared. toJson writes content through the NotReply24H adapter, then the
 * three strings.
 */
package com.britevik.suppliers.module.replyrate

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotReply24HRspJsonAdapter(moshi: Moshi) : JsonAdapter<NotReply24HRsp>() {

    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullableNotReply24HAdapter: JsonAdapter<NotReply24H?> =
        moshi.adapter(NotReply24H::class.java, emptySet(), "content")

    /**
     * Nullable, so a JSON null for code, err or message is stored as null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<NotReply24HRsp>? = null

    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(").append("NotReply24HRsp").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): NotReply24HRsp {
        // Stays -1 while "content" is absent, so the default value is used.
        var mask0 = -1
        reader.beginObject()
        var content: NotReply24H? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Each flag becomes 1 only when its name is read, even with a null value; a flag left at 0
        // keeps whatever value the property had after construction.
        var mask2 = 0
        var mask3 = 0
        var mask4 = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableNotReply24HAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask2 = 1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    mask3 = 1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask4 = 1
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means content was present, so the one-argument constructor is called with it.
        if (mask0 == -2) {
            return NotReply24HRsp(content).apply {
                // Assigning only the flagged properties lets an explicit null overwrite the
                // constructed value, while an absent name leaves it untouched.
                if (mask2 != 0) {
                    this.code = code
                }
                if (mask3 != 0) {
                    this.err = err
                }
                if (mask4 != 0) {
                    this.message = message
                }
            }
        }
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // For example, {"code":"0","message":"ok"} leaves mask0 at -1, so this constructor
            // uses content's default null; afterwards code and message are assigned and err is
            // left as constructed.
            localConstructor = NotReply24HRsp::class.java.getDeclaredConstructor(NotReply24H::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // This path builds the object differently but applies the three strings the same way.
        return localConstructor.newInstance(content, mask0, null).apply {
            if (mask2 != 0) {
                this.code = code
            }
            if (mask3 != 0) {
                this.err = err
            }
            if (mask4 != 0) {
                this.message = message
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: NotReply24HRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableNotReply24HAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
