/*
 * Converts ShieldCustomerFilterOption to and from a JSON object with five optional list fields.
 * fromJson matches each key against a fixed name table, decodes its value with the matching list
 * adapter and clears that field's bit in mask0. The final mask picks either the plain constructor
 * or the Kotlin defaults constructor, which is cached in constructorRef after its first lookup.
 * toJson writes the five fields back in a fixed order.
 */
package com.britevik.suppliers.module.customer.filter

import com.britevik.suppliers.module.message.filter.CustomerSource
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.module.message.filter.MessageContinent
import com.britevik.suppliers.module.message.filter.MessageCountry
import com.britevik.suppliers.module.message.filter.MessageHandler
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShieldCustomerFilterOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ShieldCustomerFilterOption>() {
    /**
     * The index of each name here is what selectName returns below: 0 is reasons and 4 is
     * blockSourceList. Reordering these names means renumbering the when branches and their mask
     * bits to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("reasons", "handlers", "countryList", "continentList", "blockSourceList")

    private val nullableListOfItemAdapter: JsonAdapter<List<Item>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Item::class.java),
            emptySet(), "reasons")

    private val nullableListOfMessageHandlerAdapter: JsonAdapter<List<MessageHandler>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MessageHandler::class.java),
            emptySet(), "handlers")

    private val nullableListOfMessageCountryAdapter: JsonAdapter<List<MessageCountry>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MessageCountry::class.java),
            emptySet(), "countryList")

    private val nullableListOfMessageContinentAdapter: JsonAdapter<List<MessageContinent>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MessageContinent::class.java),
            emptySet(), "continentList")

    private val nullableListOfCustomerSourceAdapter: JsonAdapter<List<CustomerSource>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CustomerSource::class.java),
            emptySet(), "blockSourceList")

    @Volatile
    private var constructorRef: Constructor<ShieldCustomerFilterOption>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ShieldCustomerFilterOption").append(')')
    }

    override fun fromJson(reader: JsonReader): ShieldCustomerFilterOption = try {
        reader.beginObject()
        var reasons: List<Item>? = null
        var handlers: List<MessageHandler>? = null
        var countryList: List<MessageCountry>? = null
        var continentList: List<MessageContinent>? = null
        var blockSourceList: List<CustomerSource>? = null
        // Starts with every bit set. Bit n (0..4) stays set only while the field at option index n
        // has not been seen, and a set bit tells the defaults constructor to use that property's
        // default.
        var mask0 = -1

        // 缺省值充值机制的核心在于 mask0 变量的使用
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a name not in options, so the name and its whole
                    // value are skipped and unknown keys never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null still clears its bit, so the property gets
                    // null rather than its default. A repeated key overwrites the earlier value.
                    reasons = nullableListOfItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    handlers = nullableListOfMessageHandlerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    countryList = nullableListOfMessageCountryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    continentList = nullableListOfMessageContinentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    blockSourceList = nullableListOfCustomerSourceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, meaning every field appeared, so no
        // defaults are needed.
        if (mask0 == 0xffffffe0.toInt()) {
            ShieldCustomerFilterOption(
                reasons = reasons,
                handlers = handlers,
                countryList = countryList,
                continentList = continentList,
                blockSourceList = blockSourceList
            )
        } else {
            // For each set bit, the defaults constructor ignores the passed value and uses the
            // property's default. For example, if only "reasons" and "countryList" appear, mask0 =
            // -1 and ~1 and ~4 = 0xfffffffa, so bits 1, 3 and 4 leave handlers, continentList and
            // blockSourceList at their defaults.
            @Suppress("WARNINGS")
            // 此类ShieldCustomerFilterOption带默认值的，如果缺少某个字段是会自动填入缺省值的
            val localConstructorRef = this.constructorRef ?:
            ShieldCustomerFilterOption::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker slot.
            localConstructorRef.newInstance(
                reasons, handlers, countryList, continentList, blockSourceList, mask0, null
            )
        }
    } catch (t: Throwable) {
        throw t
    }

    override fun toJson(writer: JsonWriter, value: ShieldCustomerFilterOption?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every name is written even when its list is null. The writer's serializeNulls setting
        // decides whether a null value is emitted or the name is dropped.
        writer.name("reasons")
        nullableListOfItemAdapter.toJson(writer, value.reasons)
        writer.name("handlers")
        nullableListOfMessageHandlerAdapter.toJson(writer, value.handlers)
        writer.name("countryList")
        nullableListOfMessageCountryAdapter.toJson(writer, value.countryList)
        writer.name("continentList")
        nullableListOfMessageContinentAdapter.toJson(writer, value.continentList)
        writer.name("blockSourceList")
        nullableListOfCustomerSourceAdapter.toJson(writer, value.blockSourceList)
        writer.endObject()
    }
}
