/*
 * Converts ContractTipRsp to and from JSON. fromJson hands the nested content object to the
 * ContractTip adapter and reads code, err and message as nullable strings. A bitmask decides
 * whether the plain constructor can be used or whether the cached reflective constructor must
 * apply Kotlin's default for a missing content. The three inherited fields are assigned
 * afterwards, and only when their keys were actually present.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContractTipRspJsonAdapter(moshi: Moshi) : JsonAdapter<ContractTipRsp>() {
    /**
     * The order of these names fixes the indices matched in the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    /**
     * Parsing of the nested object is left to whichever adapter Moshi resolves for ContractTip, so
     * its rules for missing keys apply inside content.
     */
    private val nullableContractTipAdapter: JsonAdapter<ContractTip?> =
            moshi.adapter(ContractTip::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * This stays null until a payload without content arrives, is then cached for reuse, and
     * volatile makes it visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<ContractTipRsp>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ContractTipRsp").append(')') }

    override fun fromJson(reader: JsonReader): ContractTipRsp {
        var content: ContractTip? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Only bit 0 of mask0 matters, because content is the only constructor parameter; mask1 to
        // mask3 record whether code, err or message were seen.
        var mask0 = -1
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content: ContractTip? = null
                    content = nullableContractTipAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // code: String? = null
                    code = nullableStringAdapter.fromJson(reader)
                    // Setting this flag for a present key, even one whose value is JSON null, lets
                    // null replace the BaseResponse default.
                    mask1 = 0x1
                }
                2 -> {
                    // err: String? = null
                    err = nullableStringAdapter.fromJson(reader)
                    mask2 = 0x1
                }
                3 -> {
                    // message: String? = null
                    message = nullableStringAdapter.fromJson(reader)
                    mask3 = 0x1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check is true exactly when content was read, so no default needs to be filled in.
        return if (mask0 == 0xfffffffe.toInt()) {
            ContractTipRsp(
                    content = content
            ).apply {
                if (mask1 != 0) { this.code = code }
                if (mask2 != 0) { this.err = err }
                if (mask3 != 0) { this.message = message }
            }
        } else {
            // For example, {"err":"x"} keeps mask0 at -1, so this constructor gets that mask and
            // leaves content as null before err is set to "x".
            val constructorRef = this.constructorRef ?:
                    ContractTipRsp::class.java.getDeclaredConstructor(ContractTip::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            constructorRef.newInstance(
                    content,
                    mask0,
                    null
            ).apply {
                // These assignments run after construction because code, err and message are not
                // constructor parameters of ContractTipRsp.
                if (mask1 != 0) { this.code = code }
                if (mask2 != 0) { this.err = err }
                if (mask3 != 0) { this.message = message }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContractTipRsp?) {
        // Null is refused here and must be handled by a nullSafe wrapper, as the message says.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("content")
        nullableContractTipAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
