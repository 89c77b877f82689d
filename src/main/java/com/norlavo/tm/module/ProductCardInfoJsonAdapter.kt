/*
 * Reads and writes ProductCardInfo JSON for its eight nullable string fields, all through one
 * shared string adapter. fromJson gathers each recognised key into a local and clears that field's
 * bit in mask0, skipping unknown keys. When every key was seen it calls the constructor directly.
 * Otherwise it uses the reflective default-arguments constructor, found on first need and kept in
 * constructorRef, and passes mask0 so unset fields take their defaults. toJson writes all eight
 * keys in declaration order.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("BASE_WITH_NULLABLE_UPPER_BOUND")
class ProductCardInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductCardInfo>() {
    @Volatile
    private var constructorRef: Constructor<ProductCardInfo>? = null

    /**
     * selectName returns the position in this list, and field i in fromJson clears bit i, so this
     * order, the when branches and the constructor parameters must agree.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("prodId", "prodName", "unitPrice",
            "packUnit", "minOrder", "prodImgUrl", "detailUrl", "touchUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "prodId")

    /**
     * Capacity 37 is the exact length: 21 for the prefix, 15 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProductCardInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductCardInfo {
        var prodId: String? = null
        var prodName: String? = null
        var unitPrice: String? = null
        var packUnit: String? = null
        var minOrder: String? = null
        var prodImgUrl: String? = null
        var detailUrl: String? = null
        var touchUrl: String? = null

        // A repeated key overwrites the earlier local and leaves its bit cleared, so the last
        // value wins.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    prodId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    prodName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    unitPrice = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    packUnit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    minOrder = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    prodImgUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    detailUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    touchUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eight bits cleared leaves 0xffffff00. Example: if only prodId and touchUrl are
        // present, bits 0 and 7 are cleared, giving 0xffffff7e, so the reflective path runs with
        // bits 1 to 6 marking defaults.
        if (mask0 == 0xffffff00.toInt()) {
            return ProductCardInfo(
                    prodId = prodId,
                    prodName = prodName,
                    unitPrice = unitPrice,
                    packUnit = packUnit,
                    minOrder = minOrder,
                    prodImgUrl = prodImgUrl,
                    detailUrl = detailUrl,
                    touchUrl = touchUrl
            )
        } else {
            // Missing values fall back to defaults through the synthetic default-arguments constructor
            var localConstructor = this.constructorRef
            // The field is volatile but unlocked, so concurrent first calls may each perform the
            // lookup and store an equivalent constructor.
            if (localConstructor == null) {
                localConstructor = ProductCardInfo::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The branch above guarantees a non-null constructor here; the trailing null fills the
            // marker parameter.
            val result: ProductCardInfo = localConstructor!!.newInstance(prodId, prodName, unitPrice, packUnit,
                    minOrder, prodImgUrl, detailUrl, touchUrl, mask0, null)
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductCardInfo?) {
        // A null value is rejected here; wrapping this adapter with nullSafe() is the route for
        // writing nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prodId")
        nullableStringAdapter.toJson(writer, value_.prodId)
        writer.name("prodName")
        nullableStringAdapter.toJson(writer, value_.prodName)
        writer.name("unitPrice")
        nullableStringAdapter.toJson(writer, value_.unitPrice)
        writer.name("packUnit")
        nullableStringAdapter.toJson(writer, value_.packUnit)
        writer.name("minOrder")
        nullableStringAdapter.toJson(writer, value_.minOrder)
        writer.name("prodImgUrl")
        nullableStringAdapter.toJson(writer, value_.prodImgUrl)
        writer.name("detailUrl")
        nullableStringAdapter.toJson(writer, value_.detailUrl)
        writer.name("touchUrl")
        nullableStringAdapter.toJson(writer, value_.touchUrl)
        writer.endObject()
    }
}
