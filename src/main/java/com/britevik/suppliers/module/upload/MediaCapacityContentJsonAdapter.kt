/*
 * Reads and writes the remaining-capacity payload as JSON through Moshi. fromJson starts every
 * field at its default and replaces a field only when its key appears. It rejects an explicit null
 * for any field, then builds the data class from all six values. toJson writes all six keys in the
 * order of options, and the when branches depend on that same order.
 */
package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MediaCapacityContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<MediaCapacityContent>() {
    //从Moshi中为各字段获取适配器
    private val options = JsonReader.Options.of("leftMediaCapacity", "demoVideoUrl", "videoPicUrl",
            "qiNiuVideoUrl", "qiNiuVideoPicUrl", "demoPicUrl")
    /**
     * Non-null Float adapter. If it returns null for a JSON null, fromJson turns that into an
     * error.
     */
    private val floatAdapter = moshi.adapter<Float>(Float::class.java, emptySet(), "leftMediaCapacity")

    /**
     * One String adapter is reused for all five URL fields.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "demoVideoUrl")

    //使用选项来迭代读取器
    override fun fromJson(reader: JsonReader): MediaCapacityContent {
        //声明每个字段默认值的变量，每个非空字段都必须为非空。
        var leftMediaCapacity: Float = 0f
        // These defaults match the data class defaults. For example, {"leftMediaCapacity":3.5}
        // yields 3.5 and an empty string for every URL.
        var demoVideoUrl = ""
        var videoPicUrl = ""
        var qiNiuVideoUrl = ""
        var qiNiuVideoPicUrl = ""
        var demoPicUrl = ""
        //遍历字段名
        reader.beginObject()

        while (reader.hasNext()) {
            // -1 is returned for a key that is not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    //跳过未知的名字和值。
                    reader.skipName()
                    // Dropping the unknown name and value keeps the loop aligned on the next key.
                    reader.skipValue()
                }

                0 -> {
                    // Util.unexpectedNull builds an exception that names the field and the reader
                    // path. So {"leftMediaCapacity":null} fails instead of falling back to 0.
                    leftMediaCapacity = floatAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("leftMediaCapacity", "leftMediaCapacity", reader)
                }

                1 -> {
                    // The same null rule applies to each of the five strings.
                    demoVideoUrl = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("demoVideoUrl", "demoVideoUrl", reader)
                }
                2 -> {
                    videoPicUrl = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("videoPicUrl", "videoPicUrl", reader)
                }
                3 -> {
                    qiNiuVideoUrl = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("qiNiuVideoUrl", "qiNiuVideoUrl", reader)
                }
                4 -> {
                    qiNiuVideoPicUrl = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("qiNiuVideoPicUrl", "qiNiuVideoPicUrl", reader)
                }
                5 -> {
                    demoPicUrl = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("demoPicUrl", "demoPicUrl", reader)
                }
            }
        }

        // Consumes the closing brace after the last pair.
        reader.endObject()

        // Every argument is passed explicitly, so the data class defaults are not used here.
        return MediaCapacityContent(
                leftMediaCapacity = leftMediaCapacity,
                demoVideoUrl = demoVideoUrl,
                videoPicUrl = videoPicUrl,
                qiNiuVideoUrl = qiNiuVideoUrl,
                qiNiuVideoPicUrl = qiNiuVideoPicUrl,
                demoPicUrl = demoPicUrl
        )
    }

    //将对象写入为JSON。
    override fun toJson(writer: JsonWriter, value_: MediaCapacityContent?) {
        //验证非空输入
        if (value_ == null) {
            // A top-level null is refused; a nullSafe wrapper handles nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // 写入JSON
        writer.beginObject()
        writer.name("leftMediaCapacity")
        // The float is written as a JSON number.
        floatAdapter.toJson(writer, value_.leftMediaCapacity)

        writer.name("demoVideoUrl")
        stringAdapter.toJson(writer, value_.demoVideoUrl)

        writer.name("videoPicUrl")
        stringAdapter.toJson(writer, value_.videoPicUrl)

        writer.name("qiNiuVideoUrl")
        stringAdapter.toJson(writer, value_.qiNiuVideoUrl)

        writer.name("qiNiuVideoPicUrl")
        stringAdapter.toJson(writer, value_.qiNiuVideoPicUrl)

        writer.name("demoPicUrl")
        stringAdapter.toJson(writer, value_.demoPicUrl)

        writer.endObject()
    }

    /**
     * The capacity of 42 equals 21 for the prefix, 20 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("MediaCapacityContent").append(')')
    }
}
