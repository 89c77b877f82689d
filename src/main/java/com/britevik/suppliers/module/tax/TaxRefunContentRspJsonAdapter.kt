/*
 * Reads and writes TaxRefunContentRsp as JSON through Moshi. fromJson decodes content with the
 * nested TaxRefunContent adapter and code, err and message with a shared String adapter, tracking
 * content's presence in a mask bit. After the object ends, a full mask uses the primary
 * constructor and any other mask uses a cached reflective defaults constructor. Either way, code,
 * err and message are set afterwards only when their keys were present. toJson writes the four
 * keys in a fixed order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaxRefunContentRspJsonAdapter(moshi: Moshi) : JsonAdapter<TaxRefunContentRsp>() {
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TaxRefunContentRsp").append(')')
    }

    /**
     * The position of each name here is the index selectName returns, and the when branches below
     * depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableTaxRefunContentAdapter: JsonAdapter<TaxRefunContent?> =
            moshi.adapter(TaxRefunContent::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<TaxRefunContentRsp>? = null

    public override fun fromJson(reader: JsonReader): TaxRefunContentRsp {
        var content: TaxRefunContent? = null
        var code: String? = null
        // These flags keep an absent key from overwriting the property, while a key present with a
        // null value still assigns null.
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false
        // Starting from -1, only bit 0 is ever cleared, because content is the only constructor
        // parameter; the other three keys go through the flags instead.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableTaxRefunContentAdapter.fromJson(reader)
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
        // A mask of 0xfffffffe means content was seen, so no default is needed and the ordinary
        // constructor is used.
        if (mask == 0xfffffffe.toInt()) {
            val result = TaxRefunContentRsp(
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
            // For example, {"err":"x"} leaves mask at -1, and the Kotlin defaults constructor then
            // applies content's default of null, with the trailing null serving as the marker
            // argument.
            @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?:
                            TaxRefunContentRsp::class.java.getDeclaredConstructor(TaxRefunContent::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            val result = constructorRef.newInstance(
                    content,
                    mask,
                    null,
            )
            // These assignments repeat the fast path's, so both branches give the same property
            // values for the same input.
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

    public override fun toJson(writer: JsonWriter, value_: TaxRefunContentRsp?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key is written in turn and nulls are passed on to the writer; its serializeNulls
        // setting decides whether null values appear.
        writer.beginObject()
        writer.name("content")
        nullableTaxRefunContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
