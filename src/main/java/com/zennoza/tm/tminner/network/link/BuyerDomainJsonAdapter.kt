/*
 * Converts BuyerDomain to and from a JSON object with two optional string lists, availDomains and
 * unAvailDomains. fromJson walks the object once, matching each name by index against a fixed
 * options table and recording in a bit mask which fields appeared. That mask then decides between
 * calling the primary constructor directly and calling a cached reflective default-argument
 * constructor. toJson writes both fields back through the same shared list adapter.
 */
package com.zennoza.tm.tminner.network.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BuyerDomainJsonAdapter(moshi: Moshi) : JsonAdapter<BuyerDomain>() {
    /**
     * Filled lazily the first time an object lacks a field; concurrent first calls may each do the
     * reflective lookup, which only repeats that work.
     */
    @Volatile
    private var constructorRef: Constructor<BuyerDomain>? = null

    /**
     * selectName returns the index in this table, so 0 is availDomains, 1 is unAvailDomains and -1
     * is any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("availDomains", "unAvailDomains")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "availDomains")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BuyerDomain").append(')')
    }

    override fun fromJson(reader: JsonReader): BuyerDomain {
        var availDomains: List<String>? = null
        var unAvailDomains: List<String>? = null
        // A cleared bit marks a field that was read from the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    availDomains = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    unAvailDomains = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 and 1 from -1 leaves -4, so this holds only when both names were seen,
        // even if their values were JSON null; with only availDomains present the mask is -2 and
        // the reflective path runs.
        if (mask == -4) {
            return BuyerDomain(
                availDomains = availDomains,
                unAvailDomains = unAvailDomains
            )
        }
        // Some fields were missing: use the synthetic constructor so their defaults apply.
        val localConstructor: Constructor<BuyerDomain> = this.constructorRef
            ?: BuyerDomain::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Bits still set in the mask tell the synthetic constructor which parameters take their
        // declared defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(availDomains, unAvailDomains, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: BuyerDomain?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("availDomains")
        nullableListOfStringAdapter.toJson(writer, value_.availDomains)

        writer.name("unAvailDomains")
        nullableListOfStringAdapter.toJson(writer, value_.unAvailDomains)

        writer.endObject()
    }
}
