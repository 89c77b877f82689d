/*
 * Converts RoomInfo to and from a flat JSON object of fifteen string fields, title through
 * shareUrl, all read and written through one String adapter taken from Moshi. fromJson walks the
 * object once, storing each recognised value and clearing that field's bit in a mask. A JSON null
 * for any field stops parsing with an unexpected-null error. Once the object closes, a fully
 * cleared mask builds RoomInfo directly. Any missing key instead sends construction through the
 * cached default-argument constructor, so absent fields take their declared defaults. toJson emits
 * all fifteen keys in the same order.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RoomInfo>() {

    /**
     * The position of each name is both the index selectName returns and the bit used in fromJson:
     * title is index 0 and bit 0x1, and shareUrl is index 14 and bit 0x4000. Reordering or
     * inserting a name means changing the when branches and the masks to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
            "liveStartTime", "countDownToEnd", "countDownToStart", "elapsedLiveTime", "comLogo",
            "comName", "liveStatus", "isSubscribed", "isStarted", "anchorName", "prodNum",
            "comId", "eventPic", "shareUrl")

    /**
     * This single adapter serves all fifteen fields, since none of them carries qualifier
     * annotations (the empty set).
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Looked up by reflection the first time a JSON object lacks a key, then reused. It is
     * volatile so a stored reference is visible to every thread.
     */
    @Volatile
    private var constructorRef: Constructor<RoomInfo>? = null

    override fun toString(): String {
        // A capacity of 30 is exactly the length of GeneratedJsonAdapter(RoomInfo): 21 + 8 + 1
        // characters.
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("RoomInfo").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RoomInfo {
        var title: String? = null
        var liveStartTime: String? = null
        var countDownToEnd: String? = null
        var countDownToStart: String? = null
        var elapsedLiveTime: String? = null
        var comLogo: String? = null
        var comName: String? = null
        var liveStatus: String? = null
        var isSubscribed: String? = null
        var isStarted: String? = null
        var anchorName: String? = null
        var prodNum: String? = null
        var comId: String? = null
        var eventPic: String? = null
        var shareUrl: String? = null
        // All 32 bits start set, and only the low 15 are ever cleared, one for each field read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised names and their values, including nested objects or arrays, are
                    // consumed so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        // A JSON null is rejected rather than falling back to a default, and the
                        // same rule holds for every field below.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    // Clearing bit 0 records that title was present. A duplicate key clears an
                    // already clear bit, and the later value wins.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    liveStartTime = stringAdapter.fromJson(reader)
                    if (liveStartTime == null) {
                        throw Util.unexpectedNull("liveStartTime", "liveStartTime", reader)
                    }
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    countDownToEnd = stringAdapter.fromJson(reader)
                    if (countDownToEnd == null) {
                        throw Util.unexpectedNull("countDownToEnd", "countDownToEnd", reader)
                    }
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    countDownToStart = stringAdapter.fromJson(reader)
                    if (countDownToStart == null) {
                        throw Util.unexpectedNull("countDownToStart", "countDownToStart", reader)
                    }
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    elapsedLiveTime = stringAdapter.fromJson(reader)
                    if (elapsedLiveTime == null) {
                        throw Util.unexpectedNull("elapsedLiveTime", "elapsedLiveTime", reader)
                    }
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    comLogo = stringAdapter.fromJson(reader)
                    if (comLogo == null) {
                        throw Util.unexpectedNull("comLogo", "comLogo", reader)
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    comName = stringAdapter.fromJson(reader)
                    if (comName == null) {
                        throw Util.unexpectedNull("comName", "comName", reader)
                    }
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    liveStatus = stringAdapter.fromJson(reader)
                    if (liveStatus == null) {
                        throw Util.unexpectedNull("liveStatus", "liveStatus", reader)
                    }
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    isSubscribed = stringAdapter.fromJson(reader)
                    if (isSubscribed == null) {
                        throw Util.unexpectedNull("isSubscribed", "isSubscribed", reader)
                    }
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    isStarted = stringAdapter.fromJson(reader)
                    if (isStarted == null) {
                        throw Util.unexpectedNull("isStarted", "isStarted", reader)
                    }
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    anchorName = stringAdapter.fromJson(reader)
                    if (anchorName == null) {
                        throw Util.unexpectedNull("anchorName", "anchorName", reader)
                    }
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    prodNum = stringAdapter.fromJson(reader)
                    if (prodNum == null) {
                        throw Util.unexpectedNull("prodNum", "prodNum", reader)
                    }
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    comId = stringAdapter.fromJson(reader)
                    if (comId == null) {
                        throw Util.unexpectedNull("comId", "comId", reader)
                    }
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    eventPic = stringAdapter.fromJson(reader)
                    if (eventPic == null) {
                        throw Util.unexpectedNull("eventPic", "eventPic", reader)
                    }
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    shareUrl = stringAdapter.fromJson(reader)
                    if (shareUrl == null) {
                        throw Util.unexpectedNull("shareUrl", "shareUrl", reader)
                    }
                    mask = mask and 0x4000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffff8000 is the starting mask with its low 15 bits (0x7fff) cleared. That means every
        // key appeared, so none of the non-null assertions below can fail. Example: JSON lacking
        // only shareUrl ends with 0xffffc000, leaving bit 0x4000 set, and takes the else branch.
        if (mask == 0xffff8000.toInt()) {
            return RoomInfo(
                    title!!,
                    liveStartTime!!,
                    countDownToEnd!!,
                    countDownToStart!!,
                    elapsedLiveTime!!,
                    comLogo!!,
                    comName!!,
                    liveStatus!!,
                    isSubscribed!!,
                    isStarted!!,
                    anchorName!!,
                    prodNum!!,
                    comId!!,
                    eventPic!!,
                    shareUrl!!
            )
        } else {
            // The parameter list is the fifteen strings in declaration order, followed by the Int
            // mask and the DefaultConstructorMarker that Kotlin adds for a constructor with
            // default arguments. Any change to RoomInfo's parameters must be mirrored here, or
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<RoomInfo> = this.constructorRef ?:
            RoomInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Missing fields arrive here as null. Their still-set bits tell the constructor to
            // substitute the declared defaults, and the final null fills the marker slot. In the
            // shareUrl example, the first fourteen values are kept and shareUrl gets its default.
            return localConstructor.newInstance(
                    title,
                    liveStartTime,
                    countDownToEnd,
                    countDownToStart,
                    elapsedLiveTime,
                    comLogo,
                    comName,
                    liveStatus,
                    isSubscribed,
                    isStarted,
                    anchorName,
                    prodNum,
                    comId,
                    eventPic,
                    shareUrl,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomInfo?) {
        // A null RoomInfo cannot be written directly. Wrapping the adapter with nullSafe is the
        // way to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, and every value goes through the
        // String adapter, so the output holds all fifteen fields.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("liveStartTime")
        stringAdapter.toJson(writer, value_.liveStartTime)
        writer.name("countDownToEnd")
        stringAdapter.toJson(writer, value_.countDownToEnd)
        writer.name("countDownToStart")
        stringAdapter.toJson(writer, value_.countDownToStart)
        writer.name("elapsedLiveTime")
        stringAdapter.toJson(writer, value_.elapsedLiveTime)
        writer.name("comLogo")
        stringAdapter.toJson(writer, value_.comLogo)
        writer.name("comName")
        stringAdapter.toJson(writer, value_.comName)
        writer.name("liveStatus")
        stringAdapter.toJson(writer, value_.liveStatus)
        writer.name("isSubscribed")
        stringAdapter.toJson(writer, value_.isSubscribed)
        writer.name("isStarted")
        stringAdapter.toJson(writer, value_.isStarted)
        writer.name("anchorName")
        stringAdapter.toJson(writer, value_.anchorName)
        writer.name("prodNum")
        stringAdapter.toJson(writer, value_.prodNum)
        writer.name("comId")
        stringAdapter.toJson(writer, value_.comId)
        writer.name("eventPic")
        stringAdapter.toJson(writer, value_.eventPic)
        writer.name("shareUrl")
        stringAdapter.toJson(writer, value_.shareUrl)
        writer.endObject()
    }
}
