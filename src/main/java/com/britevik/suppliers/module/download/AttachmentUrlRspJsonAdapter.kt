/*
 * Converts AttachmentUrlRsp to and from a JSON object with the keys content, code, err and
 * message. fromJson reads the keys in any order and builds the object from content alone. It then
 * assigns code, err and message as properties. toJson writes all four keys from the object's
 * current values.
 */
package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttachmentUrlRspJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentUrlRsp>() {
    /**
     * The order of these keys fixes the indices that selectName returns, so it must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("content",
                    "code",
                    "err",
                    "message")

    private val nullableAttachmentUrlAdapter: JsonAdapter<AttachmentUrl?> =
            moshi.adapter(AttachmentUrl::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "code")

    /**
     * Filled by the first fromJson call that needs a default for content, so later calls skip the
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AttachmentUrlRsp>? = null

    override fun toString(): String = StringBuilder(38)
            .append("GeneratedJsonAdapter(").append("AttachmentUrlRsp")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): AttachmentUrlRsp {
        reader.beginObject()
        var content: AttachmentUrl? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // A set bit asks the defaults constructor to use a parameter's default. Only bit 0, which
        // stands for content, is ever cleared here.
        var mask0 = -1
        // These flags record that a key was present, so a key sent as null still overwrites its
        // property, while a missing key leaves the constructed value alone.
        var codeSet = false
        var errSet = false
        var messageSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableAttachmentUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If content was read, mask0 goes from -1 to 0xfffffffe (-2) and the plain constructor is
        // used. Otherwise mask0 stays -1 and content takes its default value.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            AttachmentUrlRsp(
                    content = content
            )
        } else {
            // This constructor takes the mask int and the marker, and applies each default whose
            // bit is set.
            val localConstructor = constructorRef ?: AttachmentUrlRsp::class.java.getDeclaredConstructor(

                    AttachmentUrl::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(

                    content,
                    mask0,
                    null
            )
        }
        if (codeSet) {
            result.code = code
        }
        if (errSet) {
            result.err = err
        }
        if (messageSet) {
            result.message = message
        }
        return result
    }

    /**
     * Every key is written, including null values; a null object throws instead of being written
     * as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: AttachmentUrlRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableAttachmentUrlAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
