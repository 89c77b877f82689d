/*
 * Converts TariffCountryContent to and from a JSON object with the keys exportCountry and
 * importCountries, passing each value to an adapter from the supplied Moshi. fromJson tracks in a
 * bitmask which keys appeared. It then picks between the plain constructor and the Kotlin defaults
 * constructor. toJson writes both keys in order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.ArrayList

class TariffCountryContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TariffCountryContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("exportCountry", "importCountries")

    private val nullableTariffCountryInfoAdapter: JsonAdapter<TariffCountryInfo?> =
            moshi.adapter(TariffCountryInfo::class.java,
            emptySet(), "exportCountry")

    /**
     * Built from a parameterized ArrayList type, so each element is read as a TariffCountryInfo
     * rather than as an untyped value.
     */
    private val nullableArrayListOfTariffCountryInfoAdapter:
            JsonAdapter<ArrayList<TariffCountryInfo>?> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
            TariffCountryInfo::class.java), emptySet(),
            "importCountries")


    @Volatile
    private var constructorRef: Constructor<TariffCountryContent>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TariffCountryContent").append(')')
    }

    override fun fromJson(reader: JsonReader): TariffCountryContent {
        var exportCountry: TariffCountryInfo? = null
        var importCountries: ArrayList<TariffCountryInfo>? = null
        // Starts with all bits set; bit 0 stands for exportCountry and bit 1 for importCountries,
        // and each bit is cleared when its key is read.
        var mask0 = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // exportCountry
                    exportCountry = nullableTariffCountryInfoAdapter.fromJson(reader)

                    // Clear the bit indicating that `exportCountry` has a value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    importCountries = nullableArrayListOfTariffCountryInfoAdapter.fromJson(reader)

                    // Clear the bit indicating that `importCountries` has a value.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both keys were seen. With only exportCountry present, mask0 is
        // 0xfffffffe, so the reflective path runs, and the still-set bit 1 leaves importCountries
        // at its null default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults have values, invoke the constructor.
            TariffCountryContent(
                    exportCountry = exportCountry,
                    importCountries = importCountries
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<TariffCountryContent> = this.constructorRef ?:
            TariffCountryContent::class.java.getDeclaredConstructor(TariffCountryInfo::class.java,
                ArrayList::class.java, Integer.TYPE, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    exportCountry,
                    importCountries,
                    mask0,
                /* DefaultConstructorMarker */
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TariffCountryContent?) {
        // Rejects null here; nullSafe() wraps the adapter when a null must be written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("exportCountry")
        nullableTariffCountryInfoAdapter.toJson(writer, value_.exportCountry)
        writer.name("importCountries")
        nullableArrayListOfTariffCountryInfoAdapter.toJson(writer, value_.importCountries)
        writer.endObject()
    }
}
