/*
 * Converts RelateRFQ to and from JSON objects, reusing one string adapter for all eleven fields.
 * Reading collects values into nullable locals and clears one bit of mask0 for each field found.
 * When every field was present it calls the normal constructor. Otherwise it looks up and caches
 * the Kotlin defaults constructor and passes the mask, so absent fields take their empty-string
 * defaults. A JSON null for any field throws rather than falling back to the default, and writing
 * always emits all eleven fields in declaration order.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RelateRFQJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RelateRFQ>() {
    /**
     * The index of each name is both the branch number selectName returns in fromJson and the
     * mask0 bit that branch clears, so this order must match the constructor's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subject", "countryImageUrl",
            "country", "estimatedQuantity", "estimatedQuantityType", "lastCheckTime", "postDate",
            "quoteLeft", "rfqId", "isRecommended", "qualityType")

    /**
     * A single adapter serves every field because all eleven are non-null String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "subject")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; if two threads race,
     * the lookup simply runs twice with the same result.
     */
    @Volatile
    private var constructorRef: Constructor<RelateRFQ>? = null

    override fun fromJson(reader: JsonReader): RelateRFQ {
        var subject: String? = null
        var countryImageUrl: String? = null
        var country: String? = null
        var estimatedQuantity: String? = null
        var estimatedQuantityType: String? = null
        var lastCheckTime: String? = null
        var postDate: String? = null
        var quoteLeft: String? = null
        var rfqId: String? = null
        var isRecommended: String? = null
        var qualityType: String? = null
        // All 32 bits start set, and each field read clears its own bit, so a bit i still set at
        // the end means parameter i was absent and must take its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for a name not in options, otherwise its index in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are ignored, and skipValue discards the whole value, nested
                    // objects or arrays included.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws a JsonDataException naming the field, instead
                    // of using the empty default; every field below behaves the same way.
                    subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject",
                            "subject", reader)
                    // 0xfffffffe clears bit 0, which belongs to subject, the first constructor
                    // parameter.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    countryImageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryImageUrl",
                            "countryImageUrl", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
                            "country", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    estimatedQuantity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estimatedQuantity",
                            "estimatedQuantity", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    estimatedQuantityType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estimatedQuantityType",
                            "estimatedQuantityType", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    lastCheckTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastCheckTime",
                            "lastCheckTime", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    postDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postDate",
                            "postDate", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    quoteLeft = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quoteLeft",
                            "quoteLeft", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    rfqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rfqId",
                            "rfqId", reader)
                    // 0xfffffeff clears bit 8, which belongs to rfqId, the ninth parameter.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    isRecommended = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRecommended",
                            "isRecommended", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    qualityType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qualityType",
                            "qualityType", reader)

                    // 0xfffffbff clears bit 10, which belongs to qualityType, the last parameter.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // Bits 11 to 31 are never cleared, so the mask equals 0xfffff800 only when bits 0 to 10
        // are all cleared, meaning every field was seen; a repeated key clears the same bit again
        // and keeps the last value. If only qualityType is missing, the mask is 0xfffffc00 and the
        // else branch runs.
        if (mask0 == 0xfffff800.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RelateRFQ(
                    subject = subject!!,
                    countryImageUrl = countryImageUrl!!,
                    country = country!!,
                    estimatedQuantity = estimatedQuantity!!,
                    estimatedQuantityType = estimatedQuantityType!!,
                    lastCheckTime = lastCheckTime!!,
                    postDate = postDate!!,
                    quoteLeft = quoteLeft!!,
                    rfqId = rfqId!!,
                    isRecommended = isRecommended!!,
                    qualityType = qualityType!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            var constructor = this.constructorRef
            // Only the first call that needs defaults pays for the reflective lookup; later calls
            // reuse constructorRef.
            if (constructor == null) {
                // The defaults constructor takes the eleven declared parameters, then an Int
                // bitmask of those to default, then a marker argument.
                constructor = RelateRFQ::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            // Absent fields arrive as null and the mask tells the constructor to replace them with
            // "". For JSON holding only rfqId, mask0 is 0xfffffeff, so the other ten fields become
            // empty strings.
            val result = constructor.newInstance(
                    subject,
                    countryImageUrl,
                    country,
                    estimatedQuantity,
                    estimatedQuantityType,
                    lastCheckTime,
                    postDate,
                    quoteLeft,
                    rfqId,
                    isRecommended,
                    qualityType,
                    mask0,
                    null
            )
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: RelateRFQ?) {
        // Null cannot be written by this adapter; callers that need it must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is written even when it is empty, so the output always carries all eleven
        // names.
        writer.beginObject()
        writer.name("subject")
        stringAdapter.toJson(writer, value_.subject)
        writer.name("countryImageUrl")
        stringAdapter.toJson(writer, value_.countryImageUrl)
        writer.name("country")
        stringAdapter.toJson(writer, value_.country)
        writer.name("estimatedQuantity")
        stringAdapter.toJson(writer, value_.estimatedQuantity)
        writer.name("estimatedQuantityType")
        stringAdapter.toJson(writer, value_.estimatedQuantityType)
        writer.name("lastCheckTime")
        stringAdapter.toJson(writer, value_.lastCheckTime)
        writer.name("postDate")
        stringAdapter.toJson(writer, value_.postDate)
        writer.name("quoteLeft")
        stringAdapter.toJson(writer, value_.quoteLeft)
        writer.name("rfqId")
        stringAdapter.toJson(writer, value_.rfqId)
        writer.name("isRecommended")
        stringAdapter.toJson(writer, value_.isRecommended)
        writer.name("qualityType")
        stringAdapter.toJson(writer, value_.qualityType)
        writer.endObject()
    }

    /**
     * A capacity of 31 fits the fixed text exactly: 21 characters for the prefix, 9 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("RelateRFQ").append(')')
    }
}
