/*
 * Reads and writes RfqDetailContent as JSON with Moshi, handing each field to a nested adapter
 * fetched once from the Moshi instance. fromJson collects the four fields and records in a bit
 * mask which keys appeared. It then calls either the plain constructor or a cached Kotlin
 * default-argument constructor that fills in the missing ones. toJson writes all four keys in a
 * fixed order.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RfqDetailContentJsonAdapter(moshi: Moshi) : JsonAdapter<RfqDetailContent>() {
    /**
     * Name positions here must match the when branches in fromJson, from index 0 for rfqInfo to 3
     * for relatedRFQs.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rfqInfo", "buyerInfoShow", "buyerInfo", "relatedRFQs")
    private val nullableRfqDetailAdapter: JsonAdapter<RfqDetail?> = moshi.adapter<RfqDetail?>(RfqDetail::class.java, emptySet(), "rfqInfo")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "buyerInfoShow")
    private val nullableBuyerInfoAdapter: JsonAdapter<BuyerInfo?> = moshi.adapter<BuyerInfo?>(BuyerInfo::class.java, emptySet(), "buyerInfo")
    private val nullableListOfRelateRFQAdapter: JsonAdapter<List<RelateRFQ>?> = moshi.adapter<List<RelateRFQ>?>(Types.newParameterizedType(List::class.java, RelateRFQ::class.java), emptySet(), "relatedRFQs")

    /**
     * Cached reflective constructor; it is volatile so other threads see it, and a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RfqDetailContent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "RfqDetailContent" + ")"

    override fun fromJson(reader: JsonReader): RfqDetailContent {
        var result: RfqDetailContent? = null
        // Bit n stays set while the n-th field is missing; starting from -1 marks all four as
        // missing.
        var mask0 = -1
        /* Iterate over all incoming data and parse each value */
        var rfqInfo: RfqDetail? = null
        var buyerInfoShow: String? = null
        var buyerInfo: BuyerInfo? = null
        var relateRFQList: List<RelateRFQ>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rfqInfo = nullableRfqDetailAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null here throws instead of being stored, because the property is a
                    // non-null String; a missing key falls back to the default instead.
                    buyerInfoShow = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyerInfoShow", "buyerInfoShow", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    buyerInfo = nullableBuyerInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    relateRFQList = nullableListOfRelateRFQAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    /* Unknown name, skip it */
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 were all cleared, so every key was present and no defaults
        // are needed.
        if (mask0 == 0xfffffff0.toInt()) {
            /* All parameters with defaults are set, invoke the constructor */
            result = RfqDetailContent(rfqInfo, buyerInfoShow!!, buyerInfo, relateRFQList)
        } else {
            /* Reuse the same reflection constructor if it happens again */
            val localConstructorRef: Constructor<RfqDetailContent>? = this.constructorRef
            // The Kotlin default-argument constructor takes the four values, the mask and a
            // marker; each set mask bit makes it use that parameter's declared default.
            val constructor: Constructor<RfqDetailContent> = localConstructorRef?: RfqDetailContent::class.java.getDeclaredConstructor(
                RfqDetail::class.java,
                String::class.java,
                BuyerInfo::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            // Example: with only rfqInfo present the mask is 0xfffffffe, so buyerInfoShow becomes
            // "" and the other two become null, whatever values are passed in.
            val instance: RfqDetailContent = constructor.newInstance(
                rfqInfo,
                buyerInfoShow,
                buyerInfo,
                relateRFQList,
                mask0,
                null
            )
            result = instance
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: RfqDetailContent?) {
        // Null input is rejected; callers that need null output must wrap the adapter with
        // nullSafe().
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("rfqInfo")
        nullableRfqDetailAdapter.toJson(writer, value.rfqInfo)
        writer.name("buyerInfoShow")
        stringAdapter.toJson(writer, value.buyerInfoShow)
        writer.name("buyerInfo")
        nullableBuyerInfoAdapter.toJson(writer, value.buyerInfo)
        writer.name("relatedRFQs")
        nullableListOfRelateRFQAdapter.toJson(writer, value.relatedRFQs)
        writer.endObject()
    }
}
