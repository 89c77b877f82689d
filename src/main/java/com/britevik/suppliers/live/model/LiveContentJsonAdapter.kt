/*
 * Converts LiveContent to and from JSON objects. fromJson matches each key against options and
 * reads its value through the shared stringAdapter, and a bitmask records which fields arrived.
 * The mask then decides between calling the primary constructor and calling the synthetic defaults
 * constructor, which fills in the absent fields. That reflective lookup is cached in
 * constructorRef and reused by later calls. toJson writes all eleven properties in the same order
 * as options.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveContentJsonAdapter(moshi: Moshi) : JsonAdapter<LiveContent>() {
    /**
     * selectName returns the position of the key in this list, and the when branches in fromJson
     * depend on that order; for example, "liveId" yields 6.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "liveStartTime", "liveEndTime", "eventPic",
                "auditStatus", "liveStatus", "liveId", "comName", "comLogo", "shareUrl", "comId")

    /**
     * All eleven properties are non-null String, so one adapter serves every field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Volatile makes a constructor found on one thread visible to the others; if two threads race
     * here, the lookup simply runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<LiveContent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"LiveContent"})"

    override fun fromJson(reader: JsonReader): LiveContent {
        var _reader = reader
        var title: String? = null
        var liveStartTime: String? = null
        var liveEndTime: String? = null
        var eventPic: String? = null
        var auditStatus: String? = null
        var liveStatus: String? = null
        var liveId: String? = null
        var comName: String? = null
        var comLogo: String? = null
        var shareUrl: String? = null
        var comId: String? = null
        // Starts with all bits set, and reading field i clears bit i, so any low bit still set
        // marks a field that needs its default.
        var mask0 = -1
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // unknown keys are ignored rather than rejected.
                    _reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default;
                    // only an absent key gets the default value.
                    title = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("title",
                            "title", _reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    liveStartTime = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("liveStartTime",
                            "liveStartTime", _reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    liveEndTime = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("liveEndTime",
                            "liveEndTime", _reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    eventPic = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("eventPic",
                            "eventPic", _reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    auditStatus = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("auditStatus",
                            "auditStatus", _reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    liveStatus = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("liveStatus",
                            "liveStatus", _reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    liveId = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("liveId", "liveId",
                            _reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    comName = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("comName", "comName",
                            _reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    comLogo = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("comLogo", "comLogo",
                            _reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    shareUrl = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("shareUrl",
                            "shareUrl", _reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    comId = this.stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("comId", "comId",
                            _reader)
                    mask0 = mask0 and (1024.inv())
                }
            }
        }
        _reader.endObject()
        // 0xFFFFF800 is -1 with the low eleven bits cleared, meaning every key was read. If only
        // comId were missing, mask0 would be 0xFFFFFC00 and the else branch would run.
        if (mask0 == (0xFFFFF800).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return LiveContent(
                    title!!,
                    liveStartTime!!,
                    liveEndTime!!,
                    eventPic!!,
                    auditStatus!!,
                    liveStatus!!,
                    liveId!!,
                    comName!!,
                    comLogo!!,
                    shareUrl!!,
                    comId!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor so missing fields get their defaults.
            @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
            val localConstructor: Constructor<LiveContent> = this.constructorRef ?:
                    LiveContent::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java,
                            String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // Absent fields are passed as null, and the defaults constructor replaces each of them
            // using the set bits in mask0; the trailing null fills the marker parameter.
            return localConstructor.newInstance(title, liveStartTime, liveEndTime, eventPic, auditStatus,
                liveStatus, liveId, comName, comLogo, shareUrl, comId, mask0, null)
        }
    }

    /**
     * Every property is written even when it holds an empty string, so the output always has all
     * eleven keys; a null value is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: LiveContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("liveStartTime")
        this.stringAdapter.toJson(writer, value_.liveStartTime)
        writer.name("liveEndTime")
        this.stringAdapter.toJson(writer, value_.liveEndTime)
        writer.name("eventPic")
        this.stringAdapter.toJson(writer, value_.eventPic)
        writer.name("auditStatus")
        this.stringAdapter.toJson(writer, value_.auditStatus)
        writer.name("liveStatus")
        this.stringAdapter.toJson(writer, value_.liveStatus)
        writer.name("liveId")
        this.stringAdapter.toJson(writer, value_.liveId)
        writer.name("comName")
        this.stringAdapter.toJson(writer, value_.comName)
        writer.name("comLogo")
        this.stringAdapter.toJson(writer, value_.comLogo)
        writer.name("shareUrl")
        this.stringAdapter.toJson(writer, value_.shareUrl)
        writer.name("comId")
        this.stringAdapter.toJson(writer, value_.comId)
        writer.endObject()
    }
}
