/*
 * Converts OrderUrlCardInfoRsp to and from JSON by streaming over the object's keys. fromJson
 * reads each known key into a local and records it in one of two bit masks, then builds the
 * result. The constructor receives content, while code, err and message are assigned as properties
 * afterwards, and only if their keys appeared. The reflective default-arguments constructor is
 * looked up on first need and cached in constructorRef for later calls. toJson always writes all
 * four keys in a fixed order.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("BASE_WITH_NULLABLE_UPPER_BOUND")
class OrderUrlCardInfoRspJsonAdapter(moshi: Moshi) :
        JsonAdapter<OrderUrlCardInfoRsp>() {
    @Volatile
    private var constructorRef: Constructor<OrderUrlCardInfoRsp>? = null

    /**
     * Positions here are the indexes selectName returns, so the when branches in fromJson must
     * follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content","code", "err", "message")

    private val nullableOrderCardInfoAdapter: JsonAdapter<OrderCardInfo?> = moshi.adapter(OrderCardInfo::class.java, emptySet(), "content")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("OrderUrlCardInfoRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderUrlCardInfoRsp {
        var content: OrderCardInfo? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null

        // mask0 starts with every bit set and loses bit 0 when content is read; mask1 starts empty
        // and gains bits 0x01, 0x02 and 0x04 for code, err and message.
        var mask0 = -1
        var mask1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content
                    content = nullableOrderCardInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // code
                    code = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x01
                }
                2 -> {
                    // err
                    err = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x02
                }
                3 -> {
                    // message
                    message = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x04
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localCtor = this.constructorRef
        // Example: {"content":{...}} clears bit 0, so mask0 equals 0xfffffffe and the plain
        // constructor runs. With no content key, mask0 stays -1, and the synthetic constructor is
        // told to apply the default for content.
        val result: OrderUrlCardInfoRsp =
                if (mask0 == 0xfffffffe.toInt()) {
                    // All parameters with default values are present
                    OrderUrlCardInfoRsp( content)
                } else {
                    // Missing values fall back to defaults through the synthetic default-arguments constructor
                    (localCtor ?: 
OrderUrlCardInfoRsp::class.java.getDeclaredConstructor(OrderCardInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .apply {
                            constructorRef = this
                        }).newInstance(
                            content,
                            mask0, 
                        null
                    )
                }
        // Assigning only the flagged properties keeps whatever the constructor set for absent
        // keys, while an explicit JSON null still overwrites with null.
        if ((mask1 and 0x01) != 0) { result.code = code }
        if ((mask1 and 0x02) != 0) { result.err = err }
        if ((mask1 and 0x04) != 0) { result.message = message }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: OrderUrlCardInfoRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableOrderCardInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
