/*
 * Converts TariffCountryInfo to and from a JSON object with five string keys, reading and writing
 * them all through one shared nullable String adapter from the supplied Moshi. fromJson clears one
 * mask bit per key it reads. It then calls the plain constructor when all five keys were present,
 * or the cached defaults constructor otherwise. toJson writes the five keys in declaration order.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class TariffCountryInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TariffCountryInfo>() {
    /**
     * Indexes 0 to 4 here match the when branches and the bit positions cleared in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "cnName", "enName", "abbr", "flagUrl")

    /**
     * One adapter serves all five fields, since each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")


    @Volatile
    private var constructorRef: Constructor<TariffCountryInfo>? = null

    /**
     * 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TariffCountryInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): TariffCountryInfo {
        var code: String? = null
        var cnName: String? = null
        var enName: String? = null
        var abbr: String? = null
        var flagUrl: String? = null
        // Bits 0 to 4 stand for code, cnName, enName, abbr and flagUrl in that order; a set bit
        // means that parameter still needs its default.
        var mask0 = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // code
                    code = nullableStringAdapter.fromJson(reader)

                    // Clear the bit indicating that `code` has a value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    cnName = nullableStringAdapter.fromJson(reader)

                    // Clear the bit indicating that `cnName` has a value.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    enName = nullableStringAdapter.fromJson(reader)

                    // Clear the bit indicating that `enName` has a value.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    abbr = nullableStringAdapter.fromJson(reader)

                    // Clear the bit indicating that `abbr` has a value.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    flagUrl = nullableStringAdapter.fromJson(reader)

                    // Clear the bit indicating that `flagUrl` has a value.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means all five bits were cleared. For JSON with only code and abbr, mask0
        // becomes 0xfffffff6, so bits 1, 2 and 4 stay set and the defaults constructor fills
        // cnName, enName and flagUrl with null.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults have values, invoke the constructor.
            TariffCountryInfo(
                    code = code,
                    cnName = cnName,
                    enName = enName,
                    abbr = abbr,
                    flagUrl = flagUrl
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<TariffCountryInfo> = this.constructorRef ?:
            TariffCountryInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, Integer.TYPE,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    code,
                    cnName,
                    enName,
                    abbr,
                    flagUrl,
                    mask0,
                /* DefaultConstructorMarker */
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TariffCountryInfo?) {
        // Throws on null rather than writing JSON null; callers who need null output wrap the
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("cnName")
        nullableStringAdapter.toJson(writer, value_.cnName)
        writer.name("enName")
        nullableStringAdapter.toJson(writer, value_.enName)
        writer.name("abbr")
        nullableStringAdapter.toJson(writer, value_.abbr)
        writer.name("flagUrl")
        nullableStringAdapter.toJson(writer, value_.flagUrl)
        writer.endObject()
    }
}
