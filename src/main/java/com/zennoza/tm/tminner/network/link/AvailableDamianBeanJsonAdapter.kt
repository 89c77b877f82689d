/*
 * Converts AvailableDamianBean to and from JSON with Moshi. Reading matches the four names by
 * index through precomputed options, skips unknown names, hands nested objects and strings to
 * adapters fetched once in init, and records in a bit mask which fields appeared. When all four
 * appear it calls the primary constructor; otherwise it calls the synthetic defaults constructor,
 * found by reflection and cached, and passes the mask so that absent fields get their declared
 * defaults. Writing emits each of the four names in a fixed order, with the value passed to that
 * field's adapter.
 */
package com.zennoza.tm.tminner.network.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AvailableDamianBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AvailableDamianBean>() {
    /**
     * The order of names here fixes the indices 0–3 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options
    private val nullableBuyerDomainAdapter: JsonAdapter<BuyerDomain?>
    private val nullableSupplierDomainAdapter: JsonAdapter<SupplierDomain?>
    private val nullableStringAdapter: JsonAdapter<String?>

    /**
     * Volatile so that a constructor looked up on one thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<AvailableDamianBean>? = null

    init {
        options = JsonReader.Options.of(
            "buyerDomain",
            "supplierDomain",
            "firstTcpDelayLimitLevel",
            "secondTcpDelayLimitLevel"
        )
        val emptySet = emptySet<Annotation>()
        nullableBuyerDomainAdapter =
            moshi.adapter(BuyerDomain::class.java, emptySet, "buyerDomain")
        nullableSupplierDomainAdapter =
            moshi.adapter(SupplierDomain::class.java, emptySet, "supplierDomain")
        // One nullable String adapter serves both delay-level fields.
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet, "firstTcpDelayLimitLevel")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AvailableDamianBean)"
    }

    override fun fromJson(reader: JsonReader): AvailableDamianBean {
        // 每个位表示对应字段是否仍缺失（需要使用默认值）
        var mask = -1
        reader.beginObject()
        var buyerDomain: BuyerDomain? = null
        var supplierDomain: SupplierDomain? = null
        var firstTcpDelayLimitLevel: String? = null
        var secondTcpDelayLimitLevel: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name gets -1, and both the name and its value are skipped, so
                    // extra JSON fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    buyerDomain = nullableBuyerDomainAdapter.fromJson(reader)
                    // Each matched field clears its own bit: bit 0 for buyerDomain, then 1, 2 and
                    // 3, whether the parsed value is null or not.
                    mask = mask and 1.inv()
                }
                1 -> {
                    supplierDomain = nullableSupplierDomainAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    firstTcpDelayLimitLevel = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    secondTcpDelayLimitLevel = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0–3 of -1 leaves -16, so this branch is taken only when all four names
        // were present. Example: JSON holding only buyerDomain leaves mask -2, which takes the
        // defaults path.
        if (mask == -16) {
            return AvailableDamianBean(buyerDomain, supplierDomain, firstTcpDelayLimitLevel, secondTcpDelayLimitLevel)
        } else {
            // The defaults constructor takes the four fields, an int mask and a marker parameter;
            // it is looked up on first need and then reused from constructorRef.
            val constructor: Constructor<AvailableDamianBean> = constructorRef
                ?: AvailableDamianBean::class.java.getDeclaredConstructor(
                    BuyerDomain::class.java,
                    SupplierDomain::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Bits still set in the mask tell the constructor which arguments to replace with
            // their declared defaults; the marker argument is passed as null.
            return constructor.newInstance(
                buyerDomain,
                supplierDomain,
                firstTcpDelayLimitLevel,
                secondTcpDelayLimitLevel,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AvailableDamianBean?) {
        if (value_ == null) {
            // A null top-level value is rejected here; nullable writes need the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buyerDomain")
        nullableBuyerDomainAdapter.toJson(writer, value_.buyerDomain)
        writer.name("supplierDomain")
        nullableSupplierDomainAdapter.toJson(writer, value_.supplierDomain)
        writer.name("firstTcpDelayLimitLevel")
        nullableStringAdapter.toJson(writer, value_.firstTcpDelayLimitLevel)
        writer.name("secondTcpDelayLimitLevel")
        nullableStringAdapter.toJson(writer, value_.secondTcpDelayLimitLevel)
        writer.endObject()
    }
}
