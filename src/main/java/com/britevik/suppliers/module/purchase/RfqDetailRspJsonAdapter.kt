/*
 * Reads and writes RfqDetailRsp as JSON, including the code, err and message properties it
 * inherits from BaseResponse. Only content goes through the constructor. The inherited three are
 * assigned afterwards, and only when their keys appeared, so absent keys leave whatever value the
 * base class gives them. One nullable string adapter serves all three inherited fields.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RfqDetailRspJsonAdapter(moshi: Moshi) : JsonAdapter<RfqDetailRsp>() {
    /**
     * Indices 0 to 3 line up with the when branches; the last three names belong to inherited
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableRfqDetailContentAdapter: JsonAdapter<RfqDetailContent?> = moshi.adapter<RfqDetailContent?>(RfqDetailContent::class.java, emptySet(), "content")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(" + "RfqDetailRsp" + ")"

    override fun fromJson(reader: JsonReader): RfqDetailRsp {
        var result: RfqDetailRsp? = null
        // Only bit 0 is used, and it tracks whether content appeared.
        var mask0 = -1
        /* Iterate over all incoming data and parse each value */
        var content: RfqDetailContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null

        // Inherited properties are not constructor parameters, so these flags, not the mask,
        // record whether to assign them after construction.
        var `code$isSet` = false
        var `err$isSet` = false
        var `message$isSet` = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader!!.selectName(this.options)) {
                0 -> {
                    content = this.nullableRfqDetailContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    `code$isSet` = true
                }
                2 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    `err$isSet` = true
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    `message$isSet` = true
                }
                -1 -> {
                    /* Unknown name, skip it */
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, so content was present.
        if (mask0 == 0xfffffffe.toInt()) {
            /* All parameters with defaults are set, invoke the constructor */
            result = RfqDetailRsp(content)
        } else {
            /* Reuse the same reflection constructor if it happens again */
            val localConstructorRef: Constructor<RfqDetailRsp>? = this.constructorRef
            // The default-argument constructor takes content, the mask and a marker; with content
            // absent the mask stays -1 and content takes its default null.
            val constructor: Constructor<RfqDetailRsp>? = localConstructorRef ?: RfqDetailRsp::class.java.getDeclaredConstructor(RfqDetailContent::class.java, Integer::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            val instance: RfqDetailRsp = constructor!!.newInstance(content, mask0, null)
            result = instance
        }
        // This runs after either construction path, so an explicit JSON null still overwrites the
        // base value while a missing key does not.
        if (`code$isSet`) {
            result!!.code = code
        }
        if (`err$isSet`) {
            result!!.err = err
        }
        if (`message$isSet`) {
            result!!.message = message
        }
        return result!!
    }

    override fun toJson(writer: JsonWriter, value: RfqDetailRsp?) {
        // Null input throws; the keys are always written in the order content, code, err, message.
        if (value == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("content")
        this.nullableRfqDetailContentAdapter.toJson(writer, value.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value!!.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value!!.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value!!.message)
        writer.endObject()
    }

    /**
     * Filled on the first defaults path; it is volatile so a constructor looked up on one thread
     * is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<RfqDetailRsp>? = null
}
