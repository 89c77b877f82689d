/*
 * Converts between JSON objects and PersonalMessageRsp, using the given Moshi instance's adapters
 * for the nested content and for strings. fromJson matches keys by their index in options and
 * remembers which keys appeared. It then builds the object with either its plain constructor or a
 * cached reflective constructor that fills defaults, and assigns code, err and message only when
 * they were present. toJson writes all four keys in a fixed order.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalMessageRspJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonalMessageRsp>() {
    /**
     * The index of each name here selects the when branch in fromJson, so reordering the names
     * changes which field a key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullablePersonalMessageContentAdapter: JsonAdapter<PersonalMessageContent?> =
        moshi.adapter(PersonalMessageContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Looked up by the first fromJson call that needs defaults and reused after that; concurrent
     * first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalMessageRsp>? = null

    /**
     * Capacity 40 is the exact length of the result: 21 characters of prefix, 18 of class name and
     * 1 closing paren.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PersonalMessageRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): PersonalMessageRsp {
        var content: PersonalMessageContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Bit 0 of mask0 stays set while content is unread; mask1 to mask3 only flag presence,
        // because those fields are assigned after construction.
        var mask0 = -1
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an explicit JSON null still counts
            // as present.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullablePersonalMessageContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask1 = 1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    mask2 = 1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask3 = 1
                }
            }
        }
        reader.endObject()
        //mask0 中被清零的位表示已读取的构造参数，未读取的参数由反射调用的构造函数使用默认值
        val instance: PersonalMessageRsp = if (mask0 == 0xfffffffe.toInt()) {
            PersonalMessageRsp(
                content = content
            )
        } else {
            val localConstructor: Constructor<PersonalMessageRsp> = this.constructorRef
                ?: PersonalMessageRsp::class.java.getDeclaredConstructor(
                    PersonalMessageContent::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(content, mask0, null)
        }
        // Absent keys leave whatever value the constructed instance already holds.
        if (mask1 != 0) {
            instance.code = code
        }
        if (mask2 != 0) {
            instance.err = err
        }
        if (mask3 != 0) {
            instance.message = message
        }
        return instance
    }

    override fun toJson(writer: JsonWriter, value_: PersonalMessageRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullablePersonalMessageContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
