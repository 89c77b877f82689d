/*
 * Converts TmMessage to and from a JSON object with four nullable string keys. Parsing stores
 * values in locals and clears one mask bit per key seen. It then uses either the direct
 * constructor or a cached reflected constructor that applies defaults for unseen keys. Writing
 * always emits all four keys in declaration order.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmMessageJsonAdapter(moshi: Moshi) : JsonAdapter<TmMessage>() {
    /**
     * Each name's index is what selectName returns, tying content to branch 0 through senderName
     * to branch 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "msgType",
            "sendTime", "senderName")

    /**
     * One string adapter serves all four fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<TmMessage>? = null

    /**
     * 31 characters: a 21-character prefix, 9 for TmMessage and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TmMessage").append(')') }

    override fun fromJson(reader: JsonReader): TmMessage {
        var content: String? = null
        var msgType: String? = null
        var sendTime: String? = null
        var senderName: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value. An explicit JSON null still
                    // clears the bit and passes null.
                    content = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    msgType = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    sendTime = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    senderName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
            }
        }
        reader.endObject()
        // All four keys give 0xfffffff0. With only content and sendTime present the mask is
        // 0xfffffffa, bits 2 and 8 stay set, and msgType and senderName take their null defaults.
        if (mask0 == 0xfffffff0.toInt()) {
            return TmMessage(
                    content = content,
                    msgType = msgType,
                    sendTime = sendTime,
                    senderName = senderName
            )
        } else {
            val localConstructor: Constructor<TmMessage>? = this.constructorRef
            val constructorToUse: Constructor<TmMessage> = localConstructor ?:
            TmMessage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The trailing null fills the marker parameter of the defaults constructor, and the
            // mask tells it which arguments to replace.
            return constructorToUse.newInstance(
                    content,
                    msgType,
                    sendTime,
                    senderName,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TmMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.name("msgType")
        this.nullableStringAdapter.toJson(writer, value_.msgType)
        writer.name("sendTime")
        this.nullableStringAdapter.toJson(writer, value_.sendTime)
        writer.name("senderName")
        this.nullableStringAdapter.toJson(writer, value_.senderName)
        writer.endObject()
    }
}
