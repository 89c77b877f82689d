/*
 * Moshi adapter for SupplierDomain, a JSON object with the nullable lists availDomains and
 * unAvailDomains. Reading walks the object once, stores each known list, clears that field's bit
 * in a mask and skips any other name. The mask then picks either the plain constructor or a
 * reflective default-argument constructor cached in constructorRef. Writing always emits both
 * names, in a fixed order.
 */
package com.zennoza.tm.tminner.network.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupplierDomainJsonAdapter(moshi: Moshi): JsonAdapter<SupplierDomain>() {
    @Volatile
    private var constructorRef: Constructor<SupplierDomain>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("availDomains", "unAvailDomains")
    /**
     * One adapter serves both fields; the name passed here is used only in Moshi's error messages.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        setOf(), "availDomains")

    /**
     * Capacity 36 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SupplierDomain").append(')')
    }

    override fun fromJson(reader: JsonReader): SupplierDomain {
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
        // Equals -4 only when bits 0 and 1 were both cleared, meaning both names appeared, even if
        // a value was JSON null.
        if (mask == -4) {
            return SupplierDomain(
                availDomains = availDomains,
                unAvailDomains = unAvailDomains
            )
        }
        // Some fields were missing: use the synthetic constructor so their defaults apply.
        val localConstructor: Constructor<SupplierDomain> = this.constructorRef
            ?: SupplierDomain::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Set bits mark parameters left to their defaults, which SupplierDomain declares as null;
        // for example, an empty object leaves mask at -1 and gives both lists as null.
        return localConstructor.newInstance(availDomains, unAvailDomains, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SupplierDomain?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // When serializeNulls is off, Moshi's writer drops a name whose value is null, so a null
        // list may be left out of the output.
        writer.name("availDomains")
        nullableListOfStringAdapter.toJson(writer, value_.availDomains)

        writer.name("unAvailDomains")
        nullableListOfStringAdapter.toJson(writer, value_.unAvailDomains)

        writer.endObject()
    }
}
