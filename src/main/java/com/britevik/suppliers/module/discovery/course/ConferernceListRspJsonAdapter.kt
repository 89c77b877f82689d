/*
 * Maps ConferernceListRsp to and from a JSON object with keys content, code, err and message. Only
 * content is a constructor parameter, so only its presence is tracked in the mask0 bitmask. That
 * bitmask picks between the primary constructor and the cached synthetic defaults constructor. The
 * other three are assignable properties from BaseResponse, set on the built object afterwards and
 * only when their keys appeared. toJson writes all four keys, null values included.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConferernceListRspJsonAdapter(moshi: Moshi) : JsonAdapter<ConferernceListRsp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    private val nullableConferenceListContentAdapter: JsonAdapter<ConferenceListContent?> =
            moshi.adapter(ConferenceListContent::class.java, emptySet(), "content")

    /**
     * One nullable String adapter serves code, err and message alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<ConferernceListRsp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ConferernceListRsp)"

    override fun fromJson(reader: JsonReader): ConferernceListRsp {
        reader.beginObject()
        var content: ConferenceListContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        var mask0 = -1
        // These flags tell a missing key apart from a key whose value decoded to null, which the
        // plain variables alone cannot do.
        var isSetCode = false
        var isSetErr = false
        var isSetMessage = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableConferenceListContentAdapter.fromJson(reader)
                    // $mask = $mask and (1 << 0).inv()
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    isSetCode = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    isSetErr = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    isSetMessage = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with their value, so the remaining keys are
                    // still read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val localRsp: ConferernceListRsp
        // This is -2 only when bit 0 was cleared, meaning content was read; since the default for
        // content is null, both branches leave content null when it is absent.
        if (mask0 == 0xffff_fffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            localRsp = ConferernceListRsp(content)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = ConferernceListRsp::class.java.getDeclaredConstructor(
                        ConferenceListContent::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Example: a body holding only code leaves mask0 at -1, so content takes its default
            // and code is assigned below.
            localRsp = localConstructor.newInstance(content, mask0, null)
        }
        // A key that never appeared leaves the property as BaseResponse initialises it, while a
        // key present with a null value overwrites it with null.
        if (isSetCode) {
            localRsp.code = code
        }
        if (isSetErr) {
            localRsp.err = err
        }
        if (isSetMessage) {
            localRsp.message = message
        }
        return localRsp
    }

    override fun toJson(writer: JsonWriter, value_: ConferernceListRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableConferenceListContentAdapter.toJson(writer, value_.content)

        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)

        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
