/*
 * Reads and writes the upload-channel config response as JSON through Moshi. fromJson matches each
 * key against a fixed option table, hands its value to a nullable adapter, and then builds the
 * response. toJson writes the same four keys in a fixed order. The numeric branches in fromJson
 * depend on the key order given to Options.of.
 */
package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON Adapter
 *
 * 图片视频上传 - 渠道配置
 */
internal class FileUploadConfigRspJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FileUploadConfigRsp>() {
    //从Moshi中为content变量获取适配器
    private val options = JsonReader.Options.of("content", "code", "err", "message")

    /**
     * Nullable, so a JSON null for content becomes a null field rather than an error.
     */
    private val nullableFileUploadConfigAdapter = moshi.adapter<FileUploadConfig?>(FileUploadConfig::class.java,
            emptySet(), "content")

    /**
     * This one nullable String adapter is shared by code, err and message, so any of the three may
     * be JSON null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "code")

    //使用选项来迭代读取器
    override fun fromJson(reader: JsonReader): FileUploadConfigRsp {
        //声明每个字段默认值的变量，每个非空字段都必须为非空。
        var content: FileUploadConfig? = null
        //遍历字段名
        reader.beginObject()

        // Each Set flag records that its key appeared, apart from its value. For example,
        // {"code":null} sets codeSet to true and code_ to null, while a missing key leaves codeSet
        // false.
        var code_: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key, which lands
            // in else.
            when (reader.selectName(options)) {
                0 -> {
                    // content has no Set flag: a missing key and a null value both pass null to
                    // the constructor.
                    content = nullableFileUploadConfigAdapter.fromJson(reader)
                }

                1 -> {
                    code_ = nullableStringAdapter.fromJson(reader)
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

                else -> {
                    //跳过未知的名字和值。
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader on the next key.
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace once every pair has been read.
        reader.endObject()

        // 只覆盖JSON中出现过的字段
        return FileUploadConfigRsp(
                content = content
        ).apply {
            // Only keys present in the JSON overwrite what the constructor set, and an explicit
            // null does overwrite it with null.
            if (codeSet) this.code = code_
            if (errSet) this.err = err
            if (messageSet) this.message = message
        }
    }

    //将对象写入为JSON。
    override fun toJson(writer: JsonWriter, value_: FileUploadConfigRsp?) {
        //验证非空输入
        if (value_ == null) {
            // A top-level null is refused here; a nullSafe wrapper is needed to write nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // 写入JSON
        writer.beginObject()
        // Keys are written in the same order as options, with each value passed to its nullable
        // adapter.
        writer.name("content")
        nullableFileUploadConfigAdapter.toJson(writer, value_.content)

        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)

        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }

    /**
     * The capacity of 41 equals 21 for the prefix, 19 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FileUploadConfigRsp").append(')')
    }
}
