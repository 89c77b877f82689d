/*
 * Reads and writes ContractTip as JSON with Moshi. Each recognised key clears its own bit in mask0
 * while the object is scanned. If both keys appeared, the primary constructor is called directly.
 * Otherwise a lazily cached reflective constructor receives the mask, so Kotlin fills each missing
 * field with its declared empty-string default.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContractTipJsonAdapter(moshi: Moshi) : JsonAdapter<ContractTip>() {
    /**
     * Indices 0 and 1 here correspond to the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("exsitWaitToPay",
            "exsitWaitToConfirm")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "exsitWaitToPay")

    /**
     * This is resolved on first need and shared by later calls, and volatile publishes it to other
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<ContractTip>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ContractTip").append(')') }

    override fun fromJson(reader: JsonReader): ContractTip {
        var exsitWaitToPay: String? = ""
        var exsitWaitToConfirm: String? = ""
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // exsitWaitToPay: String? = ""
                    exsitWaitToPay = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // exsitWaitToConfirm: String? = ""
                    exsitWaitToConfirm = nullableStringAdapter.fromJson(reader)
                    // Bit 0 tracks exsitWaitToPay and bit 1 tracks exsitWaitToConfirm.
                    mask0 = mask0 and 2.inv()                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 cleared, meaning both keys were present, even if a value was
        // an explicit JSON null.
        return if (mask0 == 0xfffffffc.toInt()) {
            ContractTip(
                    exsitWaitToPay = exsitWaitToPay,
                    exsitWaitToConfirm = exsitWaitToConfirm
            )
        } else {
            // For example, {"exsitWaitToPay":"1"} ends with mask0 at 0xfffffffe, and the bit 1
            // still set makes exsitWaitToConfirm take its default "".
            val constructorRef = this.constructorRef ?:
                    ContractTip::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            constructorRef.newInstance(
                    exsitWaitToPay,
                    exsitWaitToConfirm,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContractTip?) {
        // A null value throws instead of producing JSON null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("exsitWaitToPay")
        nullableStringAdapter.toJson(writer, value_.exsitWaitToPay)
        writer.name("exsitWaitToConfirm")
        nullableStringAdapter.toJson(writer, value_.exsitWaitToConfirm)
        writer.endObject()
    }
}
