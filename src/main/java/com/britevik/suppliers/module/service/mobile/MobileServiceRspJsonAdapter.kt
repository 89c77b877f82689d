/*
 * Reads and writes MobileServiceRsp as a JSON object with Moshi, handling the keys content, code,
 * err and message and skipping any others. Only content is passed to a constructor. code, err and
 * message are assigned on the built object afterwards, and only when their keys appeared. toJson
 * writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.service.mobile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MobileServiceRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MobileServiceRsp>() {
    /**
     * The position of each name is the index selectName returns, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableMobileServiceAdapter: JsonAdapter<MobileService?> = moshi.adapter(MobileService::class.java,
        emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<MobileServiceRsp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "MobileServiceRsp" + ")"

    override fun fromJson(reader: JsonReader): MobileServiceRsp {
        var content: MobileService? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Bit 0 stays set while content is absent, telling the defaults constructor to use its
        // default; -1 starts with every bit set.
        var mask0 = -1
        var mask_code = 0
        var mask_err = 0
        var mask_message = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableMobileServiceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask_code = 1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    mask_err = 1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask_message = 1
                }
            }
        }
        reader.endObject()
        // When content appeared, mask0 is exactly 0xfffffffe and the ordinary constructor is used;
        // otherwise the reflective constructor gets the mask and supplies the default for content.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            MobileServiceRsp(
                content = content
            )
        } else {
            val localConstructor: Constructor<MobileServiceRsp>? = constructorRef ?:
            MobileServiceRsp::class.java.getDeclaredConstructor(MobileService::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor!!.newInstance(
                content,
                mask0,
                null
            )
        }.apply {
            // Each flag becomes 1 once its key appeared, even with a null value, so a missing key
            // leaves the constructor's value while an explicit null overwrites it.
            if (mask_code == 1) {
                this.code = code
            }
            if (mask_err == 1) {
                this.err = err
            }
            if (mask_message == 1) {
                this.message = message
            }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: MobileServiceRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableMobileServiceAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
