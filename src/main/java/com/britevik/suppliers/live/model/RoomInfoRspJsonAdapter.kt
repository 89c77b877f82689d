/*
 * Parses and writes RoomInfoRsp. Its only constructor parameter is content, while code, err and
 * message are mutable properties assigned after the object is built. fromJson tracks content with
 * a bitmask and the other three with presence flags, builds the object, then assigns only the
 * properties whose keys appeared. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomInfoRspJsonAdapter(moshi: Moshi) : JsonAdapter<RoomInfoRsp>() {

    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    private val nullableRoomInfoContentAdapter: JsonAdapter<RoomInfoContent?> =
            moshi.adapter(RoomInfoContent::class.java, emptySet(), "content")

    /**
     * One nullable adapter serves code, err and message, so a JSON null for any of them is
     * accepted.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<RoomInfoRsp>? = null

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("RoomInfoRsp").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RoomInfoRsp {
        var content: RoomInfoContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        var mask0 = -1
        // These flags let a key sent with an explicit null overwrite its property with null. An
        // absent key leaves whatever value the new object already holds.
        var code0 = false
        var err0 = false
        var message0 = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableRoomInfoContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    code0 = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    err0 = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message0 = true
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means content was seen, even as JSON null, so the plain constructor is used.
        // When content is missing, mask0 stays -1, and the default-argument constructor receives
        // bit 0x1 set, so content takes its declared default of null.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            RoomInfoRsp(
                    content
            )
        } else {
            val localConstructor: Constructor<RoomInfoRsp> = this.constructorRef ?:
            RoomInfoRsp::class.java.getDeclaredConstructor(RoomInfoContent::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // These assignments come after construction because the properties are not constructor
        // parameters. Assigning them unconditionally would replace existing values with null for
        // absent keys.
        if (code0) {
            result.code = code
        }
        if (err0) {
            result.err = err
        }
        if (message0) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RoomInfoRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableRoomInfoContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
