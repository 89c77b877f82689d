/*
 * Converts ShareAccountListRsp to and from JSON. It uses the ShareAccountListContent adapter for
 * content and one nullable String adapter shared by code, err and message. Only content is a
 * constructor parameter. Reading therefore tracks content in a constructor mask and the other
 * three keys in a separate fieldsSet mask, then assigns those three to the built object
 * afterwards. Writing emits all four keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareAccountListRspJsonAdapter(moshi: Moshi) : JsonAdapter<ShareAccountListRsp>() {
    /**
     * The index order is 0 content, 1 code, 2 err, 3 message, and the when branches below must
     * match it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
            "code",
            "err",
            "message")

    private val nullableShareAccountListContentAdapter:
            JsonAdapter<ShareAccountListContent?> = moshi.adapter(ShareAccountListContent::class.java,
                emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ShareAccountListRsp")
                .append(')')
    }

    @Volatile
    private var constructorRef: Constructor<ShareAccountListRsp>? = null

    override fun fromJson(reader: JsonReader): ShareAccountListRsp {
        var content: ShareAccountListContent? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Starts with all bits set. Clearing bit 0 (-2 is the inverse of 1) marks that content was
        // read.
        var mask0 = -1
        // bits 1, 2 and 4 mark that code, err and message were present
        var fieldsSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null content is kept as null. Only a missing key falls back to
                    // the default.
                    content = nullableShareAccountListContentAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    fieldsSet = fieldsSet or 1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    fieldsSet = fieldsSet or 2
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    fieldsSet = fieldsSet or 4
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result: ShareAccountListRsp
        // A mask of -2 means content was present, so the one-argument constructor is called
        // directly.
        if (mask0 == -2) {
            result = ShareAccountListRsp(content)
        } else {
            // Without content, the defaults constructor is found by reflection once and then
            // cached. The mask bit that is still set tells it to use content's default, which is
            // null.
            val localConstructor: Constructor<ShareAccountListRsp>? = constructorRef
                    ?: ShareAccountListRsp::class.java.getDeclaredConstructor(
                            ShareAccountListContent::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorRef = it }
            result = localConstructor!!.newInstance(
                    content,
                    mask0,
                    null
            )
        }
        // Properties are overwritten only for keys that appeared, so a missing key keeps the value
        // the object holds after construction, while an explicit null replaces it. For example,
        // {"code":"0"} gives fieldsSet 1, so only code is assigned.
        if (fieldsSet and 1 != 0) {
            result.code = code
        }
        if (fieldsSet and 2 != 0) {
            result.err = err
        }
        if (fieldsSet and 4 != 0) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ShareAccountListRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableShareAccountListContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
