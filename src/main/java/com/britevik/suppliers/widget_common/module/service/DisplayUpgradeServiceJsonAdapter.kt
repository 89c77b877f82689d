/*
 * Converts DisplayUpgradeService to and from a JSON object with five named properties using Moshi.
 * fromJson matches each name to an index through the options table and hands the value to a nested
 * adapter: booleans for the two flags, a list adapter for both order lists, and a shoot-info
 * adapter. As it reads, it clears one bit per property it finds. If all five were found it calls
 * the primary constructor. Otherwise it looks up the defaults constructor once by reflection,
 * caches it, and passes it the bitmask so that absent properties take their defaults. toJson
 * always writes all five names in a fixed order.
 */
package com.britevik.suppliers.widget_common.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DisplayUpgradeServiceJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayUpgradeService>() {
    /**
     * Holds the defaults constructor after the first reflective lookup. Two threads may both look
     * it up, but each stores an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<DisplayUpgradeService>? = null
    /**
     * Each name's position here is the index selectName returns in fromJson. Reordering the names
     * means reordering the when branches and their mask bits too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookingFlag", "dealingFlag",
        "excutingOrderList", "completeOrderList", "photographInfo")
    /**
     * A single adapter serves both flag properties. Its name argument is only the label passed for
     * the first one.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "bookingFlag")
    /**
     * Both order lists share this adapter, which is built for the list of ShowOrderInfo type.
     */
    private val nullableListOfShowOrderInfoAdapter: JsonAdapter<List<ShowOrderInfo>?> =
        moshi.adapter<List<ShowOrderInfo>?>(Types.newParameterizedType(MutableList::class.java,
            ShowOrderInfo::class.java), emptySet(), "excutingOrderList")
    private val nullableShootInfoAdapter: JsonAdapter<ShootInfo?> =
        moshi.adapter<ShootInfo?>(ShootInfo::class.java, emptySet(), "photographInfo")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DisplayUpgradeService").append(')')
    }

    override fun fromJson(reader: JsonReader): DisplayUpgradeService {
        var bookingFlag: Boolean = false
        var dealingFlag: Boolean = false
        var excutingOrderList: List<ShowOrderInfo>? = null
        var completeOrderList: List<ShowOrderInfo>? = null
        var photographInfo: ShootInfo? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    // A JSON null for a flag throws here instead of leaving the flag false.
                    bookingFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookingFlag", "bookingFlag", reader)
                    // Property n clears bit 1 shl n: the masks are 1, 2, 4, 8 and 0x10 for indices
                    // 0 through 4.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    dealingFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dealingFlag", "dealingFlag", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // An explicit JSON null is accepted and still clears the bit, so null
                    // overrides the default rather than falling back to it.
                    excutingOrderList = nullableListOfShowOrderInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    completeOrderList = nullableListOfShowOrderInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    photographInfo = nullableShootInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Names missing from options select -1. Skipping both the name and its value
                    // keeps the reader positioned on the next property.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five properties present: call the primary constructor directly.
        if (mask0 == -32) {
            // -1 with its low five bits cleared is 0xFFFFFFE0, which is -32. If only
            // photographInfo is missing, bit 4 stays set, giving 0xFFFFFFF0 (-16), so the
            // constructor path below is used.
            return DisplayUpgradeService(
                bookingFlag = bookingFlag,
                dealingFlag = dealingFlag,
                excutingOrderList = excutingOrderList,
                completeOrderList = completeOrderList,
                photographInfo = photographInfo
            )
        }
        // Otherwise use the synthetic defaults constructor so missing properties get their default values.
        val localConstructor: Constructor<DisplayUpgradeService> = this.constructorRef
            ?: DisplayUpgradeService::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                List::class.java, List::class.java, ShootInfo::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask's set bits tell the defaults constructor which arguments to replace. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(bookingFlag, dealingFlag, excutingOrderList, completeOrderList,
            photographInfo, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: DisplayUpgradeService?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Property names are written in the same order as options, whatever values they hold.
        writer.beginObject()
        writer.name("bookingFlag")
        booleanAdapter.toJson(writer, value.bookingFlag)
        writer.name("dealingFlag")
        booleanAdapter.toJson(writer, value.dealingFlag)
        writer.name("excutingOrderList")
        nullableListOfShowOrderInfoAdapter.toJson(writer, value.excutingOrderList)
        writer.name("completeOrderList")
        nullableListOfShowOrderInfoAdapter.toJson(writer, value.completeOrderList)
        writer.name("photographInfo")
        nullableShootInfoAdapter.toJson(writer, value.photographInfo)
        writer.endObject()
    }
}
