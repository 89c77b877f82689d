/*
 * Converts JSON objects to and from ChatInfo with Moshi, using one string adapter for all six
 * fields. fromJson reads each known key into a local variable and clears that field's bit in
 * mask0. After the object ends, the mask decides the path. If every key was seen, the plain
 * constructor is called. Otherwise a reflected defaults constructor, cached in constructorRef,
 * receives the mask so that missing fields take their declared defaults. toJson writes all six
 * keys in declaration order.
 */
package com.britevik.suppliers.module.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ChatInfo>() {
    /**
     * Index order here must match the bit order in fromJson: index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("companyId", "domainUserId", "productId", "tmUserId",
            "fullName", "comStatus")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "companyId")

    /**
     * Capacity 30 is the exact length: 21 for the prefix, 8 for ChatInfo and 1 for the bracket.
     */
    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("ChatInfo").append(')') }

    /**
     * Cached after the first lookup. Volatile publishes it across threads, and concurrent first
     * calls only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChatInfo>? = null

    override fun fromJson(reader: JsonReader): ChatInfo {
        var companyId: String? = null
        var domainUserId: String? = null
        var productId: String? = null
        var tmUserId: String? = null
        var fullName: String? = null
        var comStatus:String? = null
        // Starts with every bit set, meaning every field is absent. Each key read clears its own
        // bit, 0x1 through 0x20.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext())  {
            when (reader.selectName(options))  {
                -1 -> {
                    // Unknown keys and their values are skipped, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the field ends up null rather
                    // than its empty-string default.
                    companyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1.inv())
                }
                1 -> { domainUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2.inv()) }
                2 -> { productId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4.inv()) }
                3 -> { tmUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8.inv()) }
                4 -> { fullName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv()) }
                5 -> { comStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20.inv()) }
            }
        }
        reader.endObject()
        // 0x3f.inv() means all six low bits are cleared. Example: JSON with only companyId and
        // fullName leaves mask0 as 0x11.inv(). Bits 0x2, 0x4, 0x8 and 0x20 are still set, so the
        // defaults path runs and domainUserId, productId, tmUserId and comStatus become empty
        // strings.
        return if (mask0 == (0x3f.inv())) {
            ChatInfo(
                    companyId,
                    domainUserId,
                    productId,
                    tmUserId,
                    fullName,
                    comStatus
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<ChatInfo>? = constructorRef
            if (localConstructor == null) {
                // Signature is the six String parameters, then the Int mask, then the marker type.
                // newInstance passes null for the marker slot.
                localConstructor = ChatInfo::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            localConstructor!!.newInstance(
                    companyId,
                    domainUserId,
                    productId,
                    tmUserId,
                    fullName,
                    comStatus,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatInfo?) {
        // Null input is refused. Callers needing nulls must wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields are written through the string adapter. Whether their keys appear follows
        // the writer's serializeNulls setting.
        writer.name("companyId")
        nullableStringAdapter.toJson(writer, value_.companyId)
        writer.name("domainUserId")
        nullableStringAdapter.toJson(writer, value_.domainUserId)
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.productId)
        writer.name("tmUserId")
        nullableStringAdapter.toJson(writer, value_.tmUserId)
        writer.name("fullName")
        nullableStringAdapter.toJson(writer, value_.fullName)
        writer.name("comStatus")
        nullableStringAdapter.toJson(writer, value_.comStatus)
        writer.endObject()
    }
}
