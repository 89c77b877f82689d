/*
 * Converts AccountListRsp to and from JSON. content is its only constructor parameter. code, err
 * and message are mutable properties assigned after construction. A bit in a mask records whether
 * content appeared: if it did, the public constructor is used; if not, the cached reflective
 * defaults constructor is used with the mask. The three strings are set only when their key
 * appeared. An absent key therefore leaves whatever value the object was built with, while an
 * explicit JSON null overwrites it. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonClass 生成的适配器
 */
class AccountListRspJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountListRsp>() {
    /**
     * The index of each name must match its when branch: 0 content, 1 code, 2 err, 3 message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "content", "code", "err",
        "message"
    )

    private val nullableAccountListContentAdapter: JsonAdapter<AccountListContent?> =
        moshi.adapter(
            AccountListContent::class.java, emptySet(),
            "content"
        )

    /**
     * One String adapter is shared by code, err and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "code"
    )

    @Volatile
    private var constructorRef: Constructor<AccountListRsp>? =
        null

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "AccountListRsp" + ')'
            .toString())
    }

    override fun fromJson(reader: JsonReader): AccountListRsp {
        var content: AccountListContent? = null
        var code: String? = null
        // These flags separate a missing key from an explicit null, which the mask does not track
        // for non-constructor fields.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false

        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // content
                    content = this.nullableAccountListContentAdapter.fromJson(reader)
                    // 0xFFFFFFFE is the same as 1.inv(): it clears bit 0 to mark content as
                    // present.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    // code
                    code = this.nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }

                2 -> {
                    // err
                    err = this.nullableStringAdapter.fromJson(reader)
                    errSet = true
                }

                3 -> {
                    // message
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
            }
        }
        reader.endObject()
        // Holds only if the content key was read; otherwise bit 0 is still set.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters present, invoke the constructor.
            return AccountListRsp(
                content
            ).apply {
                // Assigned after construction because these properties are not constructor
                // parameters.
                if (codeSet) this.code = code
                if (errSet) this.err = err
                if (messageSet) this.message = message
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<AccountListRsp> =
                this.constructorRef ?: AccountListRsp::class.java.getDeclaredConstructor(
                    AccountListContent::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // With bit 0 set, the constructor ignores the passed null and applies content's
            // default, which is also null.
            return localConstructor.newInstance(content, mask0, null).apply {
                if (codeSet) this.code = code
                if (errSet) this.err = err
                if (messageSet) this.message = message
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: AccountListRsp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.nullableAccountListContentAdapter.toJson(writer, value.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
