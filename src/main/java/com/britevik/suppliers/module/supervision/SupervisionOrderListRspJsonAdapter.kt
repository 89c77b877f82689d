/*
 * Converts SupervisionOrderListRsp to and from JSON. content is the class's own constructor
 * property, while code, err and message are inherited from BaseResponse. content goes through the
 * mask and constructor choice. The three inherited fields are tracked with separate flags and
 * assigned on the built instance only when their key appeared, so absent keys keep whatever
 * construction left there. toJson writes all four keys in one fixed order.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupervisionOrderListRspJsonAdapter(moshi: Moshi) : JsonAdapter<SupervisionOrderListRsp>() {
    /**
     * Indexes 0 to 3 map to content, code, err and message in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableSupervisionOrderListContentAdapter: JsonAdapter<SupervisionOrderListContent?> =
            moshi.adapter(SupervisionOrderListContent::class.java, emptySet(), "content")

    /**
     * Shared by the three inherited string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<SupervisionOrderListRsp>? = null

    override fun fromJson(reader: JsonReader): SupervisionOrderListRsp {
        var content: SupervisionOrderListContent? = null
        var code: String? = null
        // Uses flags instead of mask bits because these properties are not constructor parameters
        // and must be set after construction.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableSupervisionOrderListContentAdapter.fromJson(reader)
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

        // Only bit 0 is tracked here, so 0xfffffffe means content appeared and can go straight to
        // the primary constructor.
        val instance = if (mask0 == 0xfffffffe.toInt()) {
            SupervisionOrderListRsp(content)
        } else {
            // With content absent, mask0 stays -1 and this constructor applies the class default
            // of null for content.
            val localConstructor: Constructor<SupervisionOrderListRsp> = this.constructorRef ?:
                    SupervisionOrderListRsp::class.java.getDeclaredConstructor(SupervisionOrderListContent::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // Inherited properties are only overwritten when present in the JSON.
        if (codeSet) instance.code = code
        if (errSet) instance.err = err
        if (messageSet) instance.message = message
        return instance
    }

    override fun toJson(writer: JsonWriter, value: SupervisionOrderListRsp?) {
        // As with the other adapters, null input is rejected here rather than written.
        if (value == null)  {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableSupervisionOrderListContentAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SupervisionOrderListRsp)"
}
