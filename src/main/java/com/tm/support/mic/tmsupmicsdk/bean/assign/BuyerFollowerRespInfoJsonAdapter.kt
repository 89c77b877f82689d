/*
 * Moshi adapter for BuyerFollowerRespInfo, whose only constructor parameter is content, while
 * code, err and message are writable properties inherited from BaseResponse. fromJson first builds
 * the object from content, through the plain constructor when content was present or the Kotlin
 * defaults constructor otherwise. It then assigns each inherited property only if its key
 * appeared. toJson names all four keys in a fixed order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BuyerFollowerRespInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BuyerFollowerRespInfo>() {
    /**
     * The indices 0 to 3 from selectName follow this order; only index 0 maps to a constructor
     * parameter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "content",
        "code",
        "err",
        "message"
    )

    /**
     * The List type is built with Types.newParameterizedType so that the element type
     * BuyerFollowerInfo is kept when Moshi looks up the adapter.
     */
    private val nullableListOfBuyerFollowerInfoAdapter: JsonAdapter<List<BuyerFollowerInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BuyerFollowerInfo::class.java),
            emptySet(),
            "content")

    /**
     * A single String adapter serves code, err and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<BuyerFollowerRespInfo>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("BuyerFollowerRespInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): BuyerFollowerRespInfo {
        var localConstructor: Constructor<BuyerFollowerRespInfo>? = constructorRef
        reader.beginObject()
        var content: List<BuyerFollowerInfo>? = null
        var code: String? = null
        // These flags separate "key absent" from "key present with null": an explicit JSON null
        // still overwrites the property, while a missing key leaves whatever value the object was
        // constructed with.
        var shouldInitCode = false
        var err: String? = null
        var shouldInitErr = false
        var message: String? = null
        var shouldInitMessage = false
        // Only bit 0, for content, is ever cleared; the other three keys leave the mask unchanged.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> reader.skipName()
                    .also { reader.skipValue() }
                0 -> {
                    content = nullableListOfBuyerFollowerInfoAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    shouldInitCode = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    shouldInitErr = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    shouldInitMessage = true
                }
            }
        }
        reader.endObject()
        // Example: {"code":"200"} leaves mask at -1, so the defaults constructor supplies
        // content's default of null, and code is assigned afterwards.
        val result: BuyerFollowerRespInfo = if (mask == 0xfffffffe.toInt()) {
            // Content was present, so the primary constructor can be used directly
            BuyerFollowerRespInfo(content)
        } else {
            if (localConstructor == null) {
                localConstructor = BuyerFollowerRespInfo::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
                localConstructor
            } else {
                localConstructor
            }.newInstance(content,
                mask,
                null)
        }
        // These assignments happen after construction because the three properties are not
        // constructor parameters.
        return result.apply {
            if (shouldInitCode) {
                this.code = code
            }
            if (shouldInitErr) {
                this.err = err
            }
            if (shouldInitMessage) {
                this.message = message
            }
        }
    }

    /**
     * A null value throws rather than being written as JSON null; otherwise the four names are
     * written in turn, each followed by its value.
     */
    override fun toJson(writer: JsonWriter, value_: BuyerFollowerRespInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableListOfBuyerFollowerInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
