/*
 * Converts between JSON objects and SnsFeaturedVideoChildData with Moshi. fromJson reads the
 * object once, matching each key by its index in options and decoding it with a per-type delegate
 * adapter. For every key it sees, it clears one bit of mask0. After the loop, the mask decides
 * whether the plain constructor or the Kotlin default-arguments constructor builds the result.
 * toJson writes all ten properties in a fixed order through the same delegates. The reflective
 * constructor is looked up on first need and kept in constructorRef.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * GeneratedJsonAdapter(SnsFeaturedVideoChildData)
 * ```
 */
class SnsFeaturedVideoChildDataJsonAdapter(moshi: Moshi) : JsonAdapter<SnsFeaturedVideoChildData>() {
    /**
     * Key order fixes the index selectName returns, and so which when-branch and mask bit each key
     * uses; reordering must keep all three in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hasShare", "shareItemId", "shareUrl", "snsVideoShareInfoVO", "tag", "title", "updateDate", "videoCoverUrl", "videoUrl", "pageType")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasShare")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shareItemId")
    private val nullableSnsVideoShareInfoVOAdapter: JsonAdapter<SnsVideoShareInfoVO?> = moshi.adapter(SnsVideoShareInfoVO::class.java, emptySet(), "snsVideoShareInfoVO")
    /**
     * This adapter is for a primitive, non-null Int, so a JSON null for pageType reaches the
     * unexpectedNull throw in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "pageType")

    /**
     * Volatile so a constructor cached by one thread is visible to others; two simultaneous first
     * calls may both look it up, and the later write replaces the earlier.
     */
    @Volatile
    private var constructorRef: Constructor<SnsFeaturedVideoChildData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"SnsFeaturedVideoChildData"})"

    override fun fromJson(reader: JsonReader): SnsFeaturedVideoChildData {
        reader.beginObject()
        var hasShare: Boolean? = null
        var shareItemId: String? = null
        var shareUrl: String? = null
        var snsVideoShareInfoVO: SnsVideoShareInfoVO? = null
        var tag: String? = null
        var title: String? = null
        var updateDate: String? = null
        var videoCoverUrl: String? = null
        var videoUrl: String? = null
        // Zero is only a placeholder: if pageType is absent, its mask bit stays set and the
        // constructor's declared default is used instead.
        var pageType: Int = 0
        // All bits set means no key has been seen yet. Bit n, for n from 0 to 9, is cleared when
        // key n of options is read. A repeated key overwrites its local and clears the same bit
        // again, so the last value wins.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    hasShare = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    shareItemId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    shareUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    snsVideoShareInfoVO = nullableSnsVideoShareInfoVOAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    updateDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    videoCoverUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    // A JSON null here throws a JsonDataException naming pageType and the reader
                    // path, rather than putting null into an Int.
                    pageType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageType", "pageType", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested objects
                    // included, so the loop stays on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0x3ff spans the ten low bits, so equality means every key appeared. Example: JSON with
        // only title gives mask0 = -1 and ~0x20, which still has nine of those bits set, so the
        // else branch runs.
        return if (mask0 == 0x3ff.inv()) {
            SnsFeaturedVideoChildData(hasShare = hasShare, shareItemId = shareItemId, shareUrl = shareUrl, snsVideoShareInfoVO = snsVideoShareInfoVO, tag = tag, title = title, updateDate = updateDate, videoCoverUrl = videoCoverUrl, videoUrl = videoUrl, pageType = pageType)
        } else {
            // The default-arguments constructor takes the ten values, then the mask, whose set
            // bits mark parameters to take from declared defaults, then a marker slot passed as
            // null below.
            val localConstructor = this.constructorRef ?: SnsFeaturedVideoChildData::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, String::class.java, String::class.java, SnsVideoShareInfoVO::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(hasShare, shareItemId, shareUrl, snsVideoShareInfoVO, tag, title, updateDate, videoCoverUrl, videoUrl, pageType, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SnsFeaturedVideoChildData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hasShare")
        nullableBooleanAdapter.toJson(writer, value_.hasShare)
        writer.name("shareItemId")
        nullableStringAdapter.toJson(writer, value_.shareItemId)
        writer.name("shareUrl")
        nullableStringAdapter.toJson(writer, value_.shareUrl)
        writer.name("snsVideoShareInfoVO")
        nullableSnsVideoShareInfoVOAdapter.toJson(writer, value_.snsVideoShareInfoVO)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("updateDate")
        nullableStringAdapter.toJson(writer, value_.updateDate)
        writer.name("videoCoverUrl")
        nullableStringAdapter.toJson(writer, value_.videoCoverUrl)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value_.videoUrl)
        writer.name("pageType")
        intAdapter.toJson(writer, value_.pageType)
        writer.endObject()
    }
}
