/*
 * Converts Order to and from JSON with Moshi. fromJson matches each key against a fixed table of
 * names and reads its value through one shared String adapter. It records in a bitmask which
 * properties appeared. If all eleven were present it calls the primary constructor directly.
 * Otherwise it calls Kotlin's synthetic defaults constructor, found by reflection and cached, so
 * the missing properties get their "" defaults. toJson writes all eleven properties in a fixed
 * order.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class OrderJsonAdapter(moshi: Moshi) : JsonAdapter<Order>() {
    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * when branches in fromJson and the mask bit cleared for each (index i clears bit i, value
     * 2^i).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderId", "showOrderId",
            "online", "orderTotalMoney", "orderPayCutOffTime", "orderLeftMoney",
            "orderConfirmCutoffTime", "payTime", "orderType", "downloadFlag", "canPending")

    /**
     * One String adapter serves all eleven properties, since every field is a String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "orderId")

    @Volatile
    private var constructorRef: Constructor<Order>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"Order"})"
    }

    override fun fromJson(reader: JsonReader): Order {
        var orderId: String? = null
        var showOrderId: String? = null
        var online: String? = null
        var orderTotalMoney: String? = null
        var orderPayCutOffTime: String? = null
        var orderLeftMoney: String? = null
        var orderConfirmCutoffTime: String? = null
        var payTime: String? = null
        var orderType: String? = null
        var downloadFlag: String? = null
        var canPending: String? = null
        // Starts with every bit set; each key read clears its own bit, so after the loop a set bit
        // among the low eleven marks a property absent from the JSON. A key that appears twice
        // keeps its last value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the "" default;
                    // only a missing key gets the default.
                    orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
                            "orderId", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    showOrderId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("showOrderId", "showOrderId", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    online = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("online",
                            "online", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    orderTotalMoney = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("orderTotalMoney", "orderTotalMoney", reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    orderPayCutOffTime = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("orderPayCutOffTime", "orderPayCutOffTime", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    orderLeftMoney = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("orderLeftMoney", "orderLeftMoney", reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    orderConfirmCutoffTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderConfirmCutoffTime", "orderConfirmCutoffTime", reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    payTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payTime",
                            "payTime", reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    orderType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType",
                            "orderType", reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    downloadFlag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadFlag", "downloadFlag", reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    canPending = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canPending", "canPending", reader)
                    mask0 = mask0 and (1024.inv())
                }
                -1 -> {
                    // Keys not in the options table are skipped together with their values, so
                    // extra server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2048 is every bit set except the low eleven, which happens only when all eleven keys
        // were seen. For example, if only payTime (bit 7, value 128) is missing, the mask is -2048
        // + 128 = -1920, so the else branch runs.
        return if (mask0 == -2048) {
            Order(
                    orderId = orderId as String,
                    showOrderId = showOrderId as String,
                    online = online as String,
                    orderTotalMoney = orderTotalMoney as String,
                    orderPayCutOffTime = orderPayCutOffTime as String,
                    orderLeftMoney = orderLeftMoney as String,
                    orderConfirmCutoffTime = orderConfirmCutoffTime as String,
                    payTime = payTime as String,
                    orderType = orderType as String,
                    downloadFlag = downloadFlag as String,
                    canPending = canPending as String
            )
        } else {
            // The synthetic constructor takes the eleven Strings, then the int mask, then a marker
            // argument. Each set bit in the mask tells it to use the default for that parameter,
            // so the nulls passed for missing properties are never stored.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                    Order::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The final null fills the marker parameter, which only distinguishes this
            // constructor's signature.
            localConstructor.newInstance(
                    orderId,
                    showOrderId,
                    online,
                    orderTotalMoney,
                    orderPayCutOffTime,
                    orderLeftMoney,
                    orderConfirmCutoffTime,
                    payTime,
                    orderType,
                    downloadFlag,
                    canPending,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null Order is rejected; callers that need nulls must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Order?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including ones still holding the "" default, so the output
        // always has all eleven keys.
        writer.beginObject()
        writer.name("orderId")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("showOrderId")
        stringAdapter.toJson(writer, value_.showOrderId)
        writer.name("online")
        stringAdapter.toJson(writer, value_.online)
        writer.name("orderTotalMoney")
        stringAdapter.toJson(writer, value_.orderTotalMoney)
        writer.name("orderPayCutOffTime")
        stringAdapter.toJson(writer, value_.orderPayCutOffTime)
        writer.name("orderLeftMoney")
        stringAdapter.toJson(writer, value_.orderLeftMoney)
        writer.name("orderConfirmCutoffTime")
        stringAdapter.toJson(writer, value_.orderConfirmCutoffTime)
        writer.name("payTime")
        stringAdapter.toJson(writer, value_.payTime)
        writer.name("orderType")
        stringAdapter.toJson(writer, value_.orderType)
        writer.name("downloadFlag")
        stringAdapter.toJson(writer, value_.downloadFlag)
        writer.name("canPending")
        stringAdapter.toJson(writer, value_.canPending)
        writer.endObject()
    }
}
