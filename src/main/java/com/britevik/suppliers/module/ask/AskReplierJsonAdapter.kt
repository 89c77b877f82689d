/*
 * Reads and writes AskReplier as a JSON object with the string keys replierName and isAdmin, and
 * both go through one shared String adapter. Parsing records the keys it finds in a bitmask. With
 * both keys present the public constructor runs; otherwise a cached default-arguments constructor
 * fills in the missing ones. Writing emits both keys in order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AskReplierJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AskReplier>() {
    private val options: JsonReader.Options = JsonReader.Options.of("replierName", "isAdmin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "replierName")

    /**
     * Cached after the first read that lacks a key and reused for later partial reads.
     */
    @Volatile
    private var constructorRef: Constructor<AskReplier>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AskReplier)"

    override fun fromJson(reader: JsonReader): AskReplier {
        reader.beginObject()
        // Each cleared bit marks a parameter that was present in the JSON
        var mask0 = -1
        var replierName: String? = null
        var isAdmin: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null throws instead of defaulting, so a present key must carry a
                    // real string.
                    replierName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replierName",
                            "replierName", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isAdmin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAdmin", "isAdmin", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }

        }
        reader.endObject()
        // Clearing both bits gives 0xfffffffc. For example, {"replierName":"x"} leaves 0xfffffffe,
        // so bit 1 stays set and isAdmin takes its default "0".
        return if (mask0 == 0xfffffffc.toInt()) {
            AskReplier(
                    replierName = replierName as String,
                    isAdmin = isAdmin as String
            )
        } else {
            // Missing parameters are filled with their defaults by the synthetic constructor
            val localConstructor = this.constructorRef ?:
            AskReplier::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            } as Constructor<AskReplier>

            // A missing field is still passed here as null, but its set mask bit makes the
            // constructor use "" for replierName or "0" for isAdmin instead.
            localConstructor.newInstance(
                    replierName,
                    isAdmin,
                    mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AskReplier?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("replierName")
        stringAdapter.toJson(writer, value_.replierName)
        writer.name("isAdmin")
        stringAdapter.toJson(writer, value_.isAdmin)
        writer.endObject()
    }
}
