/*
 * Reads and writes a SupervisionOrder as a JSON object of six nullable string properties. fromJson
 * walks the object once. It decodes each known name through one shared string adapter and clears
 * that property's bit in a presence mask, and it skips unknown names with their values. When all
 * six names appear, it calls the primary constructor directly. Otherwise it calls Kotlin's
 * default-argument constructor with the mask, so absent properties take their declared defaults.
 * toJson writes all six names in a fixed order.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupervisionOrderJsonAdapter(moshi: Moshi) : JsonAdapter<SupervisionOrder>() {
    /**
     * selectName returns the index of the matched name here, so 0 is orderNo through 5 is
     * pickupType, and the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderNo", "photoTime", "operatorNo",
            "purchaseOrderNo", "buyerName", "pickupType")

    /**
     * One nullable String adapter is shared by all six properties because they have the same type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "orderNo")

    @Volatile
    private var constructorRef: Constructor<SupervisionOrder>? = null

    override fun fromJson(reader: JsonReader): SupervisionOrder {
        var orderNo: String? = null
        var photoTime: String? = null
        var operatorNo: String? = null
        var purchaseOrderNo: String? = null
        var buyerName: String? = null
        var pickupType: String? = null
        // Bit i stays set while property i is absent; starting at -1 marks all six as missing
        // until they are read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    orderNo = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still counts as present, so this bit is cleared even
                    // when orderNo decodes to null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    photoTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    operatorNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    purchaseOrderNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    buyerName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    pickupType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // All six low bits cleared means every name was read (0xffffffc0), so no defaults are
        // needed.
        if (mask0 == 0xffffffc0.toInt()) {
            return SupervisionOrder(
                    orderNo = orderNo,
                    photoTime = photoTime,
                    operatorNo = operatorNo,
                    purchaseOrderNo = purchaseOrderNo,
                    buyerName = buyerName,
                    pickupType = pickupType
            )
        } else {
            // Example: if only orderNo and photoTime are read, mask0 is 0xfffffffc, and the set
            // bits 2 to 5 tell this constructor to use defaults for the other four properties.
            val localConstructor: Constructor<SupervisionOrder> = this.constructorRef ?:
                    SupervisionOrder::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker parameter that Kotlin's
            // default-argument constructor requires.
            return localConstructor.newInstance(
                    orderNo,
                    photoTime,
                    operatorNo,
                    purchaseOrderNo,
                    buyerName,
                    pickupType,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SupervisionOrder?) {
        // This adapter rejects null itself; a caller that needs null output must wrap it with
        // nullSafe.
        if (value == null)  {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written whether or not it was present when read, in the same order as
        // options.
        writer.name("orderNo")
        nullableStringAdapter.toJson(writer, value.orderNo)
        writer.name("photoTime")
        nullableStringAdapter.toJson(writer, value.photoTime)
        writer.name("operatorNo")
        nullableStringAdapter.toJson(writer, value.operatorNo)
        writer.name("purchaseOrderNo")
        nullableStringAdapter.toJson(writer, value.purchaseOrderNo)
        writer.name("buyerName")
        nullableStringAdapter.toJson(writer, value.buyerName)
        writer.name("pickupType")
        nullableStringAdapter.toJson(writer, value.pickupType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SupervisionOrder)"
}
