/*
 * Converts JSON objects to and from ChatInfoRsp with Moshi. Content is delegated to the ChatInfo
 * adapter that Moshi supplies, and code, err and message go to a shared string adapter. fromJson
 * chooses the plain constructor when content was present, or a cached reflected defaults
 * constructor when it was not. The string fields are then set only for keys that appeared. toJson
 * emits content, code, err and message in that order.
 */
package com.britevik.suppliers.module.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<ChatInfoRsp>() {
    /**
     * selectName returns positions in this list, which the when branches in fromJson rely on.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("content", "code", "err", "message")
    private val nullableChatInfoAdapter: JsonAdapter<ChatInfo?> =
            moshi.adapter<ChatInfo?>(ChatInfo::class.java, emptySet(),
            "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "code")

    /**
     * 33 equals 21 prefix characters, 11 for ChatInfoRsp and 1 bracket.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ChatInfoRsp").append(')') }

    @Volatile
    private var constructorRef: Constructor<ChatInfoRsp>? = null

    override fun fromJson(reader: JsonReader): ChatInfoRsp {
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Bit 0 marks content as not yet read. Only content is a constructor parameter, so no
        // other bit is cleared.
        var mask0 = -1
        var content: ChatInfo? = null
        // The flags are needed because a key sent as JSON null and a missing key both leave the
        // local variable null.
        var codeSet = false
        var errSet = false
        var messageSet = false
        reader.beginObject()
        while (reader.hasNext())  {
            when (reader.selectName(options))  {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableChatInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1.inv())
                }
                1 -> { code = nullableStringAdapter.fromJson(reader)
                        codeSet = true }
                2 -> { err = nullableStringAdapter.fromJson(reader)
                        errSet = true }
                3 -> { message = nullableStringAdapter.fromJson(reader)
                        messageSet = true }
            }
        }
        reader.endObject()
        // -2 means content was present, possibly as null, so its default is not applied.
        return if (mask0 == (0x1.inv())) {
            ChatInfoRsp(
                    content
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<ChatInfoRsp>? = constructorRef
            if (localConstructor == null) {
                // Finds the constructor taking ChatInfo, the Int mask and the marker type. A set
                // bit 0 makes content take its default.
                localConstructor = ChatInfoRsp::class.java.getDeclaredConstructor(ChatInfo::class.java, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            localConstructor!!.newInstance(
                    content,
                    mask0,
                    null
            )
        }.apply {
            // Absent keys are left untouched, so the object keeps whatever value its construction
            // gave it.
            if (codeSet) {
                this.code = code
            }
            if (errSet) {
                this.err = err
            }
            if (messageSet) {
                this.message = message
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatInfoRsp?) {
        // A null value throws. Wrap with nullSafe to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableChatInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
