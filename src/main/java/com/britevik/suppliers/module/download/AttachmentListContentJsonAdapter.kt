/*
 * Converts JSON objects to and from AttachmentListContent with Moshi. fromJson matches each key
 * against six fixed names, hands the value to a child adapter for its type, and clears one mask
 * bit for each key it sees. The final mask picks either the primary constructor or a reflective
 * call to the Kotlin default-arguments constructor. toJson writes the same six names back in that
 * order. The child adapters and the cached constructor are built once per adapter and shared by
 * every call.
 */
package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AttachmentListContentJsonAdapter(moshi: Moshi) :
        JsonAdapter<AttachmentListContent>() {
    /**
     * Order matters: selectName returns the index in this list, and each index maps to one branch
     * in fromJson and one bit of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "sendTime",
            "senderComId", "remainingDay", "attachments", "senderMsgId")

    /**
     * Reused for title, senderComId and senderMsgId, so all three are read and written the same
     * way.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "sendTime")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "remainingDay")

    private val nullableListOfAttachmentAdapter:
            JsonAdapter<List<Attachment>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Attachment::class.java),
                    emptySet(), "attachments")

    /**
     * Filled lazily on the first read that misses a key; concurrent first reads may each look it
     * up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AttachmentListContent>? = null

    override fun toString(): String =
            buildString(43) {
                append("GeneratedJsonAdapter(").append("AttachmentListContent").append(')')
            }


    override fun fromJson(reader: JsonReader): AttachmentListContent {
        var title: String? = null
        var sendTime: Long? = null
        var senderComId: String? = null
        var remainingDay: Int? = null
        var attachments: List<Attachment>? = null
        var senderMsgId: String? = null
        // All bits start set; a set bit means the parameter was absent and should take its
        // declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null replaces the default
                    // instead of keeping it.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    sendTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    senderComId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    remainingDay = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    attachments = nullableListOfAttachmentAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    senderMsgId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is the mask with the low six bits cleared, meaning every key appeared; for
        // example {"title":"a","attachments":[]} leaves 0xffffffee, with the bits for sendTime,
        // senderComId, remainingDay and senderMsgId still set, and takes the reflective path.
        if (mask0 == 0xffffffc0.toInt()) {
            return AttachmentListContent(
                    title = title,
                    sendTime = sendTime,
                    senderComId = senderComId,
                    remainingDay = remainingDay,
                    attachments = attachments as MutableList<Attachment>?,
                    senderMsgId = senderMsgId
            )
        } else {
            val localConstructor: Constructor<AttachmentListContent> =
                    this.constructorRef ?:
                    AttachmentListContent::class.java.getDeclaredConstructor(String::class.java,
                            Long::class.javaObjectType, String::class.java,
                            Int::class.javaObjectType, List::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with defaults; the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    title,
                    sendTime,
                    senderComId,
                    remainingDay,
                    attachments,
                    senderMsgId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AttachmentListContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // All six names are written in fixed order, with values passed to the same child adapters
        // used for reading; whether a null value shows up in the output depends on the writer's
        // settings.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("sendTime")
        nullableLongAdapter.toJson(writer, value_.sendTime)
        writer.name("senderComId")
        nullableStringAdapter.toJson(writer, value_.senderComId)
        writer.name("remainingDay")
        nullableIntAdapter.toJson(writer, value_.remainingDay)
        writer.name("attachments")
        nullableListOfAttachmentAdapter.toJson(writer, value_.attachments)
        writer.name("senderMsgId")
        nullableStringAdapter.toJson(writer, value_.senderMsgId)
        writer.endObject()
    }
}
