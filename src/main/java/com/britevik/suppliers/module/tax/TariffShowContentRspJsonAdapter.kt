/*
 * Converts between JSON objects and TariffShowContentRsp with Moshi. fromJson walks the object's
 * keys once. It sends content to a nested adapter and code, err and message to one shared String
 * adapter, while a bit mask records which constructor arguments were seen. After the object
 * closes, the mask picks either the plain constructor or a defaults constructor found by
 * reflection and cached for later calls. code, err and message are then assigned as properties
 * only if their keys appeared. toJson writes the same four keys in a fixed order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TariffShowContentRspJsonAdapter(moshi: Moshi) : JsonAdapter<TariffShowContentRsp>() {
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TariffShowContentRsp").append(')')
    }

    /**
     * The key order here fixes the indexes selectName returns: 0 content, 1 code, 2 err, 3
     * message, so reordering it breaks the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableTariffShowContentAdapter: JsonAdapter<TariffShowContent?> =
            moshi.adapter(TariffShowContent::class.java, emptySet(), "content")

    /**
     * One String adapter serves code, err and message alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<TariffShowContentRsp>? = null

    public override fun fromJson(reader: JsonReader): TariffShowContentRsp {
        var content: TariffShowContent? = null
        var code: String? = null
        // The Set flags tell a missing key apart from an explicit JSON null: only a present key,
        // even one holding null, overwrites the property after construction.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        // All bits start set and bit 0 is cleared when content is read; a bit still set later
        // tells the Kotlin defaults constructor to use that parameter's declared default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableTariffShowContentAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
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
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // content is the only constructor parameter, so 0xfffffffe means it was present and the
        // primary constructor can be called directly.
        if (mask == 0xfffffffe.toInt()) {
            val result = TariffShowContentRsp(
                    content = content
            )
            if (codeSet) {
                result.code = code
            }
            if (errSet) {
                result.err = err
            }
            if (messageSet) {
                result.message = message
            }
            return result
        } else {
            // Here content was absent: for example {"code":"0"} leaves mask at -1, and the
            // synthetic constructor taking value, mask and marker gives content its default of
            // null.
            @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?:
                            TariffShowContentRsp::class.java.getDeclaredConstructor(TariffShowContent::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            val result = constructorRef.newInstance(
                    content,
                    mask,
                    null,
            )
            if (codeSet) {
                result.code = code
            }
            if (errSet) {
                result.err = err
            }
            if (messageSet) {
                result.message = message
            }
            return result
        }
    }

    public override fun toJson(writer: JsonWriter, value_: TariffShowContentRsp?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; the writer's serializeNulls setting
        // decides whether null pairs are kept.
        writer.beginObject()
        writer.name("content")
        nullableTariffShowContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
