/*
 * Converts ContractOrderRsp to and from JSON with Moshi. fromJson reads the object once and
 * matches each key against options by its position. It keeps the decoded values in locals and uses
 * bitmasks to record which keys appeared. It then builds the object through either the plain
 * constructor or a cached reflective constructor that applies Kotlin defaults. Finally it copies
 * the inherited code, err and message only if their keys were seen. toJson writes the four fields
 * in a fixed order.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContractOrderRspJsonAdapter(moshi: Moshi) : JsonAdapter<ContractOrderRsp>() {
    /**
     * The positions in this list are the indices that selectName returns in fromJson, so
     * reordering it means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    private val nullableListOfOrderAdapter: JsonAdapter<List<Order>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Order::class.java),
            emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * This is looked up the first time a payload lacks content and is reused after that. Volatile
     * makes the cached reference visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ContractOrderRsp>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("ContractOrderRsp").append(')') }

    override fun fromJson(reader: JsonReader): ContractOrderRsp {
        var content: List<Order>? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // mask0 starts with every bit set and clears bit 0 once content is read, which matches the
        // default-argument mask the Kotlin defaults constructor expects. mask1 to mask3 are simple
        // seen/unseen flags.
        var mask0 = -1
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content: List<Order>? = null
                    content = nullableListOfOrderAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // code: String? = null
                    code = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still sets the flag, so null then overwrites whatever
                    // value BaseResponse gives code.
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
        // 0xfffffffe means only bit 0 was cleared, so content appeared and the primary constructor
        // can take every argument.
        return if (mask0 == 0xfffffffe.toInt()) {
            ContractOrderRsp(
                    content = content
            ).apply {
                if (mask1 != 0) { this.code = code }
                if (mask2 != 0) { this.err = err }
                if (mask3 != 0) { this.message = message }
            }
        } else {
            // For example, {"code":"0"} leaves mask0 at -1, so the defaults constructor gets mask
            // -1 and uses null for content, and code is then set to "0".
            val constructorRef = this.constructorRef ?:
                    ContractOrderRsp::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            constructorRef.newInstance(
                    content,
                    mask0,
                    null
            ).apply {
                if (mask1 != 0) { this.code = code }
                if (mask2 != 0) { this.err = err }
                if (mask3 != 0) { this.message = message }
            }
        }
        }

    override fun toJson(writer: JsonWriter, value_: ContractOrderRsp?) {
        // A null value is rejected rather than written, and the message points to nullSafe for
        // nullable use.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("content")
        nullableListOfOrderAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
