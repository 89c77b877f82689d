/*
 * Converts BroadCastDetailRsp to and from a JSON object. Its content key holds a nested
 * BroadCastDetailContent, decoded by the Moshi adapter for that type. Its code, err and message
 * strings come from BaseResponse. Only content is a constructor parameter, so its presence goes
 * into a bit mask. The three inherited fields use separate flags and are assigned after the object
 * is built, the same way on either constructor path.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BroadCastDetailRspJsonAdapter(moshi: Moshi) : JsonAdapter<BroadCastDetailRsp>() {
    /**
     * selectName returns the index in this list: 0 for content, 1 for code, 2 for err, 3 for
     * message. Names not listed give -1 and are skipped together with their values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    private val nullableBroadCastDetailContentAdapter: JsonAdapter<BroadCastDetailContent?> =
            moshi.adapter(BroadCastDetailContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<BroadCastDetailRsp>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BroadCastDetailRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): BroadCastDetailRsp {
        var content: BroadCastDetailContent? = null
        // These flags let a key that is absent from the JSON leave the property as the constructed
        // object holds it. A key that is present with a null value still overwrites the property
        // with null.
        var codeSet: Boolean = false
        var code: String? = null
        var errSet: Boolean = false
        var err: String? = null
        var messageSet: Boolean = false
        var message: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableBroadCastDetailContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    codeSet = true
                    code = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    errSet = true
                    err = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    messageSet = true
                    message = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means content was read, so the plain constructor is used. Otherwise bit 0 is
        // still set and the reflective constructor gives content its declared default.
        if (mask0 == 0xfffffffe.toInt()) {
            val result = BroadCastDetailRsp(
            content = content
            )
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
        } else {
            // Looked up once and kept in constructorRef. Its last two arguments are the mask and
            // the default-constructor marker, which is passed as null.
            val localConstructor: Constructor<BroadCastDetailRsp> = this.constructorRef ?:
                    BroadCastDetailRsp::class.java.getDeclaredConstructor(BroadCastDetailContent::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                this.constructorRef = it
                            }
            val localInstance = localConstructor.newInstance(content, mask0, null)
            if (codeSet) {
                localInstance.code = code
            }
            if (errSet) {
                localInstance.err = err
            }
            if (messageSet) {
                localInstance.message = message
            }
            return localInstance
        }
    }

    /**
     * Every key is written, and null values are passed on to the writer. The writer's own
     * serializeNulls setting decides whether those names appear.
     */
    override fun toJson(writer: JsonWriter, value_: BroadCastDetailRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableBroadCastDetailContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
