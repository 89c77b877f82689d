/*
 * Converts SubmitPayOrderContent to and from a JSON object with the string fields payData and
 * contractPayId through Moshi. fromJson accepts the names in any order, rejects explicit nulls and
 * skips unknown names. It records which fields appeared in a bit mask, and that mask decides which
 * constructor builds the result.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubmitPayOrderContentJsonAdapter(moshi: Moshi) : JsonAdapter<SubmitPayOrderContent>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("payData", "contractPayId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "payData")

    /**
     * Volatile so that a constructor cached by one thread is visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SubmitPayOrderContent>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SubmitPayOrderContent").append(')')
    }

    override fun fromJson(reader: JsonReader): SubmitPayOrderContent {
        var payData: String? = null
        var contractPayId: String? = null
        // Starts with every bit set; clearing bit 0 marks payData as read and clearing bit 1 marks
        // contractPayId as read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    payData = stringAdapter.fromJson(reader)
                    if (payData == null) {
                        throw Util.unexpectedNull("payData", "payData", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    contractPayId = stringAdapter.fromJson(reader)
                    if (contractPayId == null) {
                        throw Util.unexpectedNull("contractPayId", "contractPayId", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Names not listed in options are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Reading both fields clears the two low bits of -1, giving -4, so the plain two-argument
        // constructor is enough.
        if (mask == -4) {
            return SubmitPayOrderContent(
                payData as String,
                contractPayId as String
            )
        }

        // Otherwise the mask-taking constructor is used. For example, if only payData was read,
        // the mask is -2, and contractPayId is passed as null with bit 1 still set.
        val ctor = this.constructorRef
            ?: SubmitPayOrderContent::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

        return ctor.newInstance(
            payData, contractPayId, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: SubmitPayOrderContent?) {
        // Null values are refused here; wrapping the adapter with nullSafe() writes them instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("payData")
        stringAdapter.toJson(writer, value.payData)
        writer.name("contractPayId")
        stringAdapter.toJson(writer, value.contractPayId)
        writer.endObject()
    }
}
