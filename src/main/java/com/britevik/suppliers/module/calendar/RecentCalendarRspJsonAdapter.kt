/*
 * Converts JSON objects to and from RecentCalendarRsp with Moshi. fromJson walks the object's
 * keys, sends content to the RecentCalendarContent adapter and code, err and message to the string
 * adapter, then builds the result. It uses the plain constructor when content was present,
 * otherwise a reflected defaults constructor cached in constructorRef. The three string fields are
 * assigned afterwards, and only for keys that appeared. toJson writes the same four keys in a
 * fixed order.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RecentCalendarRspJsonAdapter(moshi: Moshi) : JsonAdapter<RecentCalendarRsp>() {
    /**
     * The order of these names sets the indices that selectName returns, and the when in fromJson
     * matches on those indices.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("content", "code", "err", "message")
    private val nullableRecentCalendarContentAdapter:
            JsonAdapter<RecentCalendarContent?> =
            moshi.adapter<RecentCalendarContent?>(RecentCalendarContent::class.java, emptySet(),
            "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "code")

    /**
     * Capacity 39 is the exact length of the result: 21 for the prefix, 17 for the class name and
     * 1 for the closing bracket.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("RecentCalendarRsp").append(')') }

    /**
     * Filled on first use. Volatile lets other threads see the cached constructor, and a race
     * between threads only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RecentCalendarRsp>? = null

    override fun fromJson(reader: JsonReader): RecentCalendarRsp {
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // All bits start set. Bit 0 stays set until content is read, which tells the defaults
        // constructor to use content's default value.
        var mask0 = -1
        var content: RecentCalendarContent? = null
        // These flags tell an absent key from one sent as JSON null, since both leave the local
        // variable null.
        var codeSet = false
        var errSet = false
        var messageSet = false
        reader.beginObject()
        while (reader.hasNext())  {
            when (reader.selectName(options))  {
                -1 -> {
                    // Keys not in options are consumed with their values, so unknown fields are
                    // ignored rather than failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableRecentCalendarContentAdapter.fromJson(reader)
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
        // 0x1.inv() is -2, meaning content was read (even as null), so no default is needed and
        // the direct constructor suffices.
        return if (mask0 == (0x1.inv())) {
            RecentCalendarRsp(
                    content
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<RecentCalendarRsp>? = constructorRef
            if (localConstructor == null) {
                // Looks up the Kotlin defaults constructor: the declared parameter, an Int mask
                // and the marker type. The newInstance call below passes null for the marker.
                localConstructor = RecentCalendarRsp::class.java.getDeclaredConstructor(RecentCalendarContent::class.java, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            localConstructor!!.newInstance(
                    content,
                    mask0,
                    null
            )
        }.apply {
            // Assigned after construction so that absent keys keep whatever value the new object
            // started with.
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

    override fun toJson(writer: JsonWriter, value_: RecentCalendarRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All four keys are written each time. Whether a null value's key is kept follows the
        // writer's serializeNulls setting.
        writer.name("content")
        nullableRecentCalendarContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
