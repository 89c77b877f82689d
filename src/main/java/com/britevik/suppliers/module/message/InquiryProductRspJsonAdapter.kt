/*
 * Converts InquiryProductRsp to and from JSON, handling its own content list and the code, err and
 * message values it inherits from BaseResponse. fromJson builds the object from content, then
 * assigns each inherited value only if its key appeared, so absent keys keep whatever BaseResponse
 * gives them. toJson writes all four names.
 */
package com.britevik.suppliers.module.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InquiryProductRspJsonAdapter(moshi: Moshi) : JsonAdapter<InquiryProductRsp>() {
    /**
     * Indices 0 to 3 match the branches in fromJson; only content, at index 0, has a mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    /**
     * Built by Moshi for List<InquiryProduct>, so each element is decoded by whatever adapter
     * Moshi holds for InquiryProduct.
     */
    private val nullableListOfInquiryProductAdapter: JsonAdapter<List<InquiryProduct>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, InquiryProduct::class.java),
                    emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<InquiryProductRsp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InquiryProductRsp)"

    override fun fromJson(reader: JsonReader): InquiryProductRsp {
        reader.beginObject()
        var content: List<InquiryProduct>? = null
        var code: String? = null
        // The Set flags tell a key given as JSON null apart from a missing key: a null is
        // assigned, while a missing key leaves the inherited value untouched.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false

        // Only bit 0 is used, and it is cleared when content is read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableListOfInquiryProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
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
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: InquiryProductRsp
        // 0xfffffffe means content was present, so the primary constructor receives it directly.
        if (mask0 == 0xfffffffe.toInt()) {
            result = InquiryProductRsp(
                    content
            )
            // These assignments must follow construction because code, err and message are not
            // constructor parameters.
            if (codeSet)
                result.code = code
            if (errSet)
                result.err = err
            if (messageSet)
                result.message = message
        } else {
            // When content is missing, the synthetic constructor with mask -1 gives content its
            // default null; the constructor is reflected once and cached in constructorRef.
            val localConstructor = constructorRef ?:
                InquiryProductRsp::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                constructorRef = this
            }
            result = localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
            if (codeSet)
                result.code = code
            if (errSet)
                result.err = err
            if (messageSet)
                result.message = message
        }
        return result
    }

    /**
     * A null value throws, as in InquiryProductJsonAdapter; all four names are written, and null
     * values follow the writer's null setting.
     */
    override fun toJson(writer: JsonWriter, value_: InquiryProductRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableListOfInquiryProductAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
