/*
 * Converts between JSON objects and Data for Moshi. fromJson reads the date string and the
 * opportunity list through delegate adapters, clears one mask bit per key found, and skips any
 * other keys. When both keys appear it calls the constructor directly; otherwise the
 * default-argument constructor, cached after its first reflective lookup, fills each missing field
 * with null. toJson writes both names in the same order.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {

    /**
     * Set on the first object that is missing a key and reused after that; volatile so the stored
     * reference is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<Data>? = null

    /**
     * Index 0 is date and index 1 is opportunities, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "opportunities")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "date")

    private val nullableListOfOpportunityAdapter = moshi.adapter<List<Opportunity>?>(Types.newParameterizedType(List::class.java, Opportunity::class.java), emptySet(), "opportunities")

    /**
     * The capacity 26 is 21 characters for GeneratedJsonAdapter( plus 4 for Data plus 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Data").append(')')
    }

    override fun fromJson(reader: JsonReader): Data {
        var date: String? = null
        var opportunities: List<Opportunity>? = null
        // A cleared bit marks a field that was read from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    opportunities = nullableListOfOpportunityAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -4 is -1 with bits 0 and 1 cleared, so both keys were read. If only date was
        // read, mask0 is -2 and opportunities falls back to null.
        if (mask0 == -4) {
            return Data(
                date = date,
                opportunities = opportunities
            )
        }
        // Missing fields take their defaults through the synthetic constructor.
        val localConstructor: Constructor<Data> = this.constructorRef
            ?: Data::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the constructor's marker parameter.
        return localConstructor.newInstance(date, opportunities, mask0, null)
    }

    /**
     * A null value throws; wrap the adapter with nullSafe() to handle nullable values.
     */
    override fun toJson(writer: JsonWriter, value: Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("opportunities")
        nullableListOfOpportunityAdapter.toJson(writer, value.opportunities)
        writer.endObject()
    }
}
