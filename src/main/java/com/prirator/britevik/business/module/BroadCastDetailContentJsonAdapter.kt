/*
 * Converts BroadCastDetailContent to and from a JSON object with the keys msgTopic, addTime and
 * msgContent, all handled by one shared nullable String adapter. fromJson records in a bit mask
 * which keys appeared. It then uses the plain constructor when all three appeared. Otherwise it
 * uses a cached reflective constructor that gives the missing ones their declared defaults.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BroadCastDetailContentJsonAdapter(moshi: Moshi) :
        JsonAdapter<BroadCastDetailContent>() {
    /**
     * Key order here fixes the indices 0, 1 and 2 that selectName returns in fromJson, so
     * reordering it needs matching changes there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msgTopic", "addTime",
            "msgContent")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "msgTopic")

    /**
     * Default-argument constructor, looked up on the first partial object and then reused;
     * concurrent first calls may each look it up before one is stored.
     */
    @Volatile
    private var constructorRef: Constructor<BroadCastDetailContent>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("BroadCastDetailContent").append(')')
    }

    override fun fromJson(reader: JsonReader): BroadCastDetailContent {
        var msgTopic: String? = null
        var addTime: String? = null
        var msgContent: String? = null
        // Starts with every bit set. Each key found clears its own bit: bit 0 for msgTopic, bit 1
        // for addTime, bit 2 for msgContent. This happens even when the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    msgTopic = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    addTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    msgContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three keys leave 0xfffffff8. Otherwise the set bits mark the parameters that take
        // defaults: only msgTopic present gives -2, so addTime and msgContent get their defaults.
        if (mask0 == 0xfffffff8.toInt()) {
            return BroadCastDetailContent(
                    msgTopic = msgTopic,
                    addTime = addTime,
                    msgContent = msgContent
            )
        } else {
            val localConstructor: Constructor<BroadCastDetailContent> = this.constructorRef ?:
                    BroadCastDetailContent::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(msgTopic, addTime, msgContent, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BroadCastDetailContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msgTopic")
        nullableStringAdapter.toJson(writer, value_.msgTopic)
        writer.name("addTime")
        nullableStringAdapter.toJson(writer, value_.addTime)
        writer.name("msgContent")
        nullableStringAdapter.toJson(writer, value_.msgContent)
        writer.endObject()
    }
}
