/*
 * Reads and writes RoomInfoContent as a JSON object with the keys roomInfo, tencentApi,
 * currentUser, validCode and msg, passing each value to an adapter obtained from the Moshi
 * instance. fromJson records in a bitmask which keys appeared. When all five appeared it calls the
 * plain constructor. Otherwise it uses Kotlin's default-argument constructor, which it looks up by
 * reflection once and keeps in constructorRef. toJson writes the same five keys back in a fixed
 * order.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomInfoContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomInfoContent>() {

    /**
     * The position of each name is the index selectName returns, and fromJson ties index n to bit
     * 1 shl n and to the nth constructor argument, so the three must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomInfo",
            "tencentApi", "currentUser", "validCode", "msg")

    private val nullableRoomInfoAdapter: JsonAdapter<RoomInfo?> = moshi.adapter(RoomInfo::class.java,
            emptySet(), "roomInfo")

    private val nullableTencentParamsAdapter: JsonAdapter<TencentParams?> = moshi.adapter(TencentParams::class.java,
            emptySet(), "tencentApi")

    private val nullableCurrentUserAdapter: JsonAdapter<CurrentUser?> = moshi.adapter(CurrentUser::class.java,
            emptySet(), "currentUser")

    /**
     * Shared by validCode and msg. A JSON null comes back from it as null, and fromJson rejects
     * that for both fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "validCode")

    /**
     * Set the first time a JSON object lacks a key, then reused. It is volatile so a reference
     * stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<RoomInfoContent>? = null

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("RoomInfoContent").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RoomInfoContent {
        var roomInfo: RoomInfo? = null
        var tencentApi: TencentParams? = null
        var currentUser: CurrentUser? = null
        var validCode: String? = null
        var msg: String? = null
        // Starts with all 32 bits set, and each key read clears its own bit, so any bit still set
        // marks a parameter absent from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested objects
                    // included, so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so null is passed rather than
                    // the declared default. A repeated key overwrites the earlier value.
                    roomInfo = nullableRoomInfoAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    tencentApi = nullableTencentParamsAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    currentUser = nullableCurrentUserAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    validCode = stringAdapter.fromJson(reader)
                    if (validCode == null) {
                        throw Util.unexpectedNull("validCode", "validCode", reader)
                    }
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    msg = stringAdapter.fromJson(reader)
                    if (msg == null) {
                        throw Util.unexpectedNull("msg", "msg", reader)
                    }
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means the low five bits are all cleared, so every key was seen. Example: if
        // only roomInfo and msg are present, the mask ends as 0xffffffee with bits 0x2, 0x4 and
        // 0x8 still set, and the else branch runs.
        if (mask == 0xffffffe0.toInt()) {
            return RoomInfoContent(
                    roomInfo,
                    tencentApi,
                    currentUser,
                    validCode!!,
                    msg!!
            )
        } else {
            val localConstructor: Constructor<RoomInfoContent> = this.constructorRef ?:
            RoomInfoContent::class.java.getDeclaredConstructor(RoomInfo::class.java,
                    TencentParams::class.java, CurrentUser::class.java, String::class.java,
                    String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Absent values arrive as null. Their set bits in the mask tell the constructor to use
            // the declared defaults instead, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                    roomInfo,
                    tencentApi,
                    currentUser,
                    validCode,
                    msg,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomInfoContent?) {
        // A null RoomInfoContent cannot be written directly. Wrapping the adapter with nullSafe,
        // as the message says, is how JSON null gets emitted.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomInfo")
        nullableRoomInfoAdapter.toJson(writer, value_.roomInfo)
        writer.name("tencentApi")
        nullableTencentParamsAdapter.toJson(writer, value_.tencentApi)
        writer.name("currentUser")
        nullableCurrentUserAdapter.toJson(writer, value_.currentUser)
        writer.name("validCode")
        stringAdapter.toJson(writer, value_.validCode)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.endObject()
    }
}
