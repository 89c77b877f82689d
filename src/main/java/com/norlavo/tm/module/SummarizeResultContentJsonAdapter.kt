/*
 * Reads and writes SummarizeResultContent as a JSON object through Moshi. fromJson matches each
 * key by its position in options, reads the value with the shared nullable string or int adapter,
 * and clears one bit of mask0 per field seen. When every field was present it calls the plain
 * constructor, otherwise it builds through the Kotlin defaults constructor found by reflection and
 * cached in constructorRef. toJson writes the nine keys in a fixed order.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SummarizeResultContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SummarizeResultContent>() {
    /**
     * The order here fixes the index selectName returns, which must match the branches in fromJson
     * and the bit each one clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("endTime", "beginTime",
        "msgCount", "keySummary", "productInquires", "stage", "productRequirement", "relatedFiles",
        "status")

    /**
     * One string adapter is shared by all eight string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "endTime")

    /**
     * javaObjectType asks for the boxed Integer, so a JSON null reads as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "msgCount")

    /**
     * Volatile so a constructor looked up on one thread is seen by others; two threads racing may
     * each look it up, which only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SummarizeResultContent>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("SummarizeResultContent").append(')')
    }

    override fun fromJson(reader: JsonReader): SummarizeResultContent {
        // All bits start set; reading field i clears bit i, so bits still set at the end mark keys
        // absent from the JSON.
        var mask0 = -1
        var endTime: String? = null
        var beginTime: String? = null
        var msgCount: Int? = null
        var keySummary: String? = null
        var productInquires: String? = null
        var stage: String? = null
        var productRequirement: String? = null
        var relatedFiles: String? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0; the later branches clear bits 1 through 8 the same
                    // way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    beginTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    msgCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    keySummary = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    productInquires = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    stage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    productRequirement = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    relatedFiles = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed whole, nested values included, so extra fields
                    // from the server are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 has bits 0 to 8 cleared, so equality means all nine keys appeared; a repeated
        // key just overwrites the earlier value.
        if (mask0 == 0xfffffe00.toInt()) {
            return SummarizeResultContent(
                endTime = endTime,
                beginTime = beginTime,
                msgCount = msgCount,
                keySummary = keySummary,
                productInquires = productInquires,
                stage = stage,
                productRequirement = productRequirement,
                relatedFiles = relatedFiles,
                status = status,
            )
        } else {
            // The lookup asks for the nine field types plus an int mask and the defaults marker,
            // the signature Kotlin gives a constructor with default arguments; the result is
            // cached so reflection runs once per adapter.
            val localConstructor: Constructor<SummarizeResultContent> =
                this.constructorRef ?:
                    SummarizeResultContent::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, Int::class.javaObjectType, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // Bits still set in mask0 tell that constructor which parameters take their declared
            // default, here null; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                endTime,
                beginTime,
                msgCount,
                keySummary,
                productInquires,
                stage,
                productRequirement,
                relatedFiles,
                status,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SummarizeResultContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order; whether null fields appear depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("endTime")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("beginTime")
        nullableStringAdapter.toJson(writer, value_.beginTime)
        writer.name("msgCount")
        nullableIntAdapter.toJson(writer, value_.msgCount)
        writer.name("keySummary")
        nullableStringAdapter.toJson(writer, value_.keySummary)
        writer.name("productInquires")
        nullableStringAdapter.toJson(writer, value_.productInquires)
        writer.name("stage")
        nullableStringAdapter.toJson(writer, value_.stage)
        writer.name("productRequirement")
        nullableStringAdapter.toJson(writer, value_.productRequirement)
        writer.name("relatedFiles")
        nullableStringAdapter.toJson(writer, value_.relatedFiles)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
