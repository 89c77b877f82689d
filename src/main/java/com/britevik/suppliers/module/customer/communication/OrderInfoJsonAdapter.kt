/*
 * Converts OrderInfo to and from JSON objects, sharing one String adapter for the five text fields
 * and using a list adapter for the OrderProduct entries. Reading records present keys in a six-bit
 * mask. When all six keys appear the constructor is called directly; otherwise a cached reflective
 * constructor fills the rest with their null defaults. Writing emits all six keys in option order.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInfo>() {
    /**
     * Indexes here must match the when branches and mask bits in fromJson, from orderTime at bit 0
     * to products at bit 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderTime", "orderType",
            "sampleMark", "totalPrice", "orderTitle", "products")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "orderTime")

    private val nullableListOfOrderProductAdapter: JsonAdapter<List<OrderProduct>?> =
            moshi.adapter<List<OrderProduct>?>(Types.newParameterizedType(List::class.java,
            OrderProduct::class.java), emptySet(), "products")

    /**
     * Caches the defaults-taking constructor after the first reflective lookup; concurrent first
     * calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<OrderInfo>? = null

    /**
     * 31 is the exact length of GeneratedJsonAdapter(OrderInfo): 20 + 1 + 9 + 1 characters.
     */
    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("OrderInfo").append(')') }

    override fun fromJson(reader: JsonReader): OrderInfo {
        var orderTime: String? = null
        var orderType: String? = null
        var sampleMark: String? = null
        var totalPrice: String? = null
        var orderTitle: String? = null
        var products: List<OrderProduct>? = null
        // All bits start set, and each key that is read clears its bit; any bit left set makes the
        // constructor supply that parameter's null default. An explicit JSON null still clears the
        // bit.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    orderType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    sampleMark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    totalPrice = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    orderTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    products = nullableListOfOrderProductAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffffc0 is -1 with bits 0 to 5 cleared, meaning every key was present. Example: a
        // body with only products clears bit 5 alone, giving 0xffffffdf, so the reflective path
        // runs with five null defaults.
        return if (mask0 == 0xffffffc0.toInt()) {
            OrderInfo(
                orderTime = orderTime,
                orderType = orderType,
                sampleMark = sampleMark,
                totalPrice = totalPrice,
                orderTitle = orderTitle,
                products = products
            )
        } else {
            // The argument types must be the six properties, then int for the mask, then the
            // marker type, or the lookup throws NoSuchMethodException.
            val localConstructorRef = constructorRef ?: OrderInfo::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                this@OrderInfoJsonAdapter.constructorRef = this
            }
            localConstructorRef.newInstance(
                /* orderTime = */ orderTime,
                /* orderType = */ orderType,
                /* sampleMark = */ sampleMark,
                /* totalPrice = */ totalPrice,
                /* orderTitle = */ orderTitle,
                /* products = */ products,
                /* mask0 = */ mask0,
                /* DefaultConstructorMarker = */ null
            )
        }
    }

    /**
     * Null input throws, so use nullSafe() for nullable values. Each key is written even with a
     * null value, and the writer's serializeNulls setting decides whether that key appears.
     */
    override fun toJson(writer: JsonWriter, value_: OrderInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("orderTime")
        nullableStringAdapter.toJson(writer, value_.orderTime)
        writer.name("orderType")
        nullableStringAdapter.toJson(writer, value_.orderType)
        writer.name("sampleMark")
        nullableStringAdapter.toJson(writer, value_.sampleMark)
        writer.name("totalPrice")
        nullableStringAdapter.toJson(writer, value_.totalPrice)
        writer.name("orderTitle")
        nullableStringAdapter.toJson(writer, value_.orderTitle)
        writer.name("products")
        nullableListOfOrderProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
