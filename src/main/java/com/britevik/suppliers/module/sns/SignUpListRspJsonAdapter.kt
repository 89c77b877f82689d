/*
 * Converts SignUpListRsp to and from a JSON object with the keys content, code, err and message,
 * using adapters that Moshi supplies for each field type. Reading stores each known key in a local
 * and records whether it was present. For content, presence is kept as a bit in mask, which picks
 * between the plain constructor and the default-argument constructor. For code, err and message,
 * flags decide whether each property is assigned after construction. Writing emits all four keys
 * in a fixed order, and the reflective constructor is looked up once and cached in constructorRef.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName:      SignUpListRspJsonAdapter
 */
class SignUpListRspJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpListRsp>() {

    /**
     * Holds the synthetic default-argument constructor. Volatile makes one thread's lookup visible
     * to others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SignUpListRsp>? = null

    /**
     * The key order here fixes the indexes 0 to 3 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "code", "err", "message")

    private val contentAdapter: JsonAdapter<SignUpListContent?> = moshi
        .adapter(SignUpListContent::class.java, emptySet(), "content")

    /**
     * This one adapter reads and writes code, err and message alike.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Capacity 35 is the length of GeneratedJsonAdapter(SignUpListRsp): 21 plus 13 plus 1.
     */
    override fun toString(): String = StringBuilder(35).append("GeneratedJsonAdapter(")
        .append("SignUpListRsp").append(')').toString()

    override fun fromJson(reader: JsonReader): SignUpListRsp {
        val result: SignUpListRsp
        var content: SignUpListContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Constructor parameters whose bit is still set keep their default value
        var mask = -1
        // These flags track keys that are not constructor parameters. An absent key leaves the
        // property as the constructor set it, while a JSON null still assigns null.
        var code_set = false
        var err_set = false
        var message_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = contentAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    code = stringAdapter.fromJson(reader)
                    code_set = true
                }
                2 -> {
                    err = stringAdapter.fromJson(reader)
                    err_set = true
                }
                3 -> {
                    message = stringAdapter.fromJson(reader)
                    message_set = true
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so the reader stays
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 0 is ever cleared, so -2 means content was present and the plain constructor is
        // enough. -1 means content was absent.
        if (mask == -2) {
            result = SignUpListRsp(
                content = content
            )
        } else {
            val localConstructor: Constructor<SignUpListRsp> = this.constructorRef
                ?: SignUpListRsp::class.java.getDeclaredConstructor(
                    SignUpListContent::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask passes through so the synthetic constructor applies content's default while
            // bit 0 is still set. The trailing null fills the marker parameter.
            result = localConstructor.newInstance(content, mask, null)
        }
        return result.apply {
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
    

    override fun toJson(writer: JsonWriter, value_: SignUpListRsp?) {
        // Only a null top-level value is rejected here; null fields inside the object go to their
        // adapters unchanged.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("err")
        stringAdapter.toJson(writer, value_.err)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
