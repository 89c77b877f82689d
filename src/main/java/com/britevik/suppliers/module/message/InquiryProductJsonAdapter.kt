/*
 * Converts InquiryProduct to and from a JSON object with Moshi, using one shared nullable string
 * adapter for every property. fromJson goes through the object's names, stores each known value in
 * a local and clears that property's bit in a mask. It then builds the object with the primary
 * constructor when all ten properties were seen. When some were missing, it uses Kotlin's
 * defaults-filling constructor, which it finds by reflection once and caches. toJson writes all
 * ten names in a fixed order, and the cached constructor is the only state kept between calls.
 */
package com.britevik.suppliers.module.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InquiryProductJsonAdapter(moshi: Moshi) : JsonAdapter<InquiryProduct>() {
    /**
     * Name order fixes the index that selectName returns, so the n-th name here must match branch
     * n in fromJson and mask bit 1 shl n; adding a property means extending all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("prodId", "prodName", "img",
            "lanCode", "prodUrl", "fobPrice", "minOrder", "packingUnit", "minOrderDisplayValue",
            "priceRangDisplayValue")

    /**
     * One adapter serves all ten properties because each is String?; the "prodId" argument only
     * names the property in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "prodId")

    /**
     * Defaults-filling constructor, looked up on first need; volatile so other threads see the
     * stored value, and two threads racing may each look it up and store an equivalent
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<InquiryProduct>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InquiryProduct)"

    /**
     * Keys may come in any order, and a key repeated in the input overwrites its earlier value.
     */
    override fun fromJson(reader: JsonReader): InquiryProduct {
        reader.beginObject()
        // Locals start null, not "", so their values only count for properties whose mask bit gets
        // cleared.
        var prodId: String? = null
        var prodName: String? = null
        var img: String? = null
        var lanCode: String? = null
        var prodUrl: String? = null
        var fobPrice: String? = null
        var minOrder: String? = null
        var packingUnit: String? = null
        var minOrderDisplayValue : String? = null
        var priceRangDisplayValue: String? = null

        // All bits set means every property still needs its default; each key read clears its bit,
        // so input with only prodId and prodName leaves the mask at ~0x3, i.e. 0xfffffffc.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is read as null and still clears the bit, so the
                    // property ends up null rather than "".
                    prodId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    prodName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    img = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    lanCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    prodUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    fobPrice = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    minOrder = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    packingUnit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    minOrderDisplayValue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    priceRangDisplayValue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                -1 -> {
                    // Names not in options are skipped together with their whole value, nested
                    // objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all ten bits (0x3ff) leaves 0xfffffc00, meaning every property was present, so
        // no defaults are needed and the plain constructor is called.
        return if (mask0 == 0xfffffc00.toInt()) {
            InquiryProduct(
                    prodId,
                    prodName,
                    img,
                    lanCode,
                    prodUrl,
                    fobPrice,
                    minOrder,
                    packingUnit,
                    minOrderDisplayValue,
                    priceRangDisplayValue
            )
        } else {
            // The synthetic constructor takes the ten values, the mask and a marker, and each set
            // bit makes the matching parameter take its default "" instead of the null passed in.
            val localConstructor = constructorRef ?:
                        InquiryProduct::class.java.getDeclaredConstructor(
                            // prodId,prodName,img,lanCode,prodUrl,fobPrice,minOrder,packingUnit
                            // minOrderDisplayValue,priceRangDisplayValue,mask0,null
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).apply {
                        // Cached so later reads with missing keys skip the reflection lookup.
                        constructorRef = this
            }
            // The trailing null fills the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                    prodId,
                    prodName,
                    img,
                    lanCode,
                    prodUrl,
                    fobPrice,
                    minOrder,
                    packingUnit,
                    minOrderDisplayValue,
                    priceRangDisplayValue,
                    mask0,
                    null
            )
        }
    }

    /**
     * Every name is written even when its value is null; whether a null pair appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: InquiryProduct?) {
        if (value_ == null) {
            // A null InquiryProduct is rejected here; nullSafe() is needed to write JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prodId")
        nullableStringAdapter.toJson(writer, value_.prodId)
        writer.name("prodName")
        nullableStringAdapter.toJson(writer, value_.prodName)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("lanCode")
        nullableStringAdapter.toJson(writer, value_.lanCode)
        writer.name("prodUrl")
        nullableStringAdapter.toJson(writer, value_.prodUrl)
        writer.name("fobPrice")
        nullableStringAdapter.toJson(writer, value_.fobPrice)
        writer.name("minOrder")
        nullableStringAdapter.toJson(writer, value_.minOrder)
        writer.name("packingUnit")
        nullableStringAdapter.toJson(writer, value_.packingUnit)
        writer.name("minOrderDisplayValue")
        nullableStringAdapter.toJson(writer, value_.minOrderDisplayValue)
        writer.name("priceRangDisplayValue")
        nullableStringAdapter.toJson(writer, value_.priceRangDisplayValue)
        writer.endObject()
    }
}
