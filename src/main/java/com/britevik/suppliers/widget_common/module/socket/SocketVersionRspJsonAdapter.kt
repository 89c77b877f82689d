/*
 * Converts SocketVersionRsp to and from JSON with Moshi, passing content and the three string
 * fields to adapters taken from the supplied Moshi instance. Reading builds the object from its
 * one constructor parameter, content, and then assigns code, err and message, because those are
 * inherited properties rather than constructor parameters. Writing emits all four keys in a fixed
 * order. A constructor found by reflection is cached for payloads that omit content.
 */
package com.britevik.suppliers.widget_common.module.socket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SocketVersionRspJsonAdapter(moshi: Moshi) : JsonAdapter<SocketVersionRsp>() {
    /**
     * The index order here is what the when branches in fromJson match: 0 content, 1 code, 2 err,
     * 3 message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableSocketVersionAdapter: JsonAdapter<SocketVersion?> = moshi.adapter(SocketVersion::class.java,
        emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "code")

    @Volatile
    private var constructorRef: Constructor<SocketVersionRsp>? = null

    override fun toString(): String {
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("SocketVersionRsp").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): SocketVersionRsp {
        var content: SocketVersion? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // The inherited fields record their presence in separate flags, because they are not
        // constructor parameters and have no place in the mask.
        var codeBit = 0
        var errBit = 0
        var messageBit = 0
        // Every bit starts set, which means "use the default". Bit 0 is cleared once content is
        // read, even when its JSON value is null.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key returns -1, and its name and value are skipped. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableSocketVersionAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeBit = 0x1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errBit = 0x1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageBit = 0x1
                }
            }
        }
        reader.endObject()
        val result: SocketVersionRsp
        // 0xfffffffe means bit 0 was cleared, so content came from the JSON and the ordinary
        // constructor can take it directly.
        if (mask == 0xfffffffe.toInt()) {
            // All parameters with defaults are set
            result = SocketVersionRsp(
                content
            )
        } else {
            // Here content was absent. This constructor variant takes an Int bitmask and a marker,
            // and Kotlin applies the default for each set bit; for example, mask -1 gives content
            // = null.
            val constructor: Constructor<SocketVersionRsp> = this.constructorRef ?: SocketVersionRsp::class.java.getDeclaredConstructor(
                SocketVersion::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            result = constructor.newInstance(
                content,
                mask,
                null)
        }
        // Inherited properties are only set when present in JSON
        if (codeBit != 0) {
            // An absent key leaves code as construction set it, but an explicit JSON null does
            // overwrite it.
            result.code = code
        }
        if (errBit != 0) {
            result.err = err
        }
        if (messageBit != 0) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: SocketVersionRsp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        // Each key is written even when its value is null; whether a null pair appears in the
        // output depends on the writer's serializeNulls setting.
        nullableSocketVersionAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
