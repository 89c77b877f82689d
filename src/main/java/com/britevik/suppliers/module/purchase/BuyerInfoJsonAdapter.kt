/*
 * Converts BuyerInfo to and from JSON objects with Moshi. fromJson walks the object's keys once
 * and matches each against a fixed name table. Each name's position in that table lines up with a
 * when branch and with one bit of a presence mask, and its value is kept in a local. The mask then
 * decides between calling the BuyerInfo constructor directly, when every key was seen, and a
 * reflected default-argument constructor that fills in the missing ones. toJson writes all twelve
 * keys in the same order, and three shared delegate adapters do the per-value work in both
 * directions.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION", "ConvertSecondaryConstructorToPrimary",
    "RedundantVisibilityModifier", "RedundantExplicitType", "RemoveRedundantBackticks"
)
public class BuyerInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyerInfo>() {
    /**
     * selectName returns the index into this table, so position n must stay matched with when
     * branch n and with bit n of mask0 in fromJson; reordering one without the others assigns
     * values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("comName", "contactUserName",
            "countryOrRegion", "countryImageUrl", "timeZone", "companyTypes", "businessRanges",
            "preferredSupplierTypes", "companyProfile", "preferredKeywords", "preferredCatalogs",
            "userEmailVerifiedFlag")

    /**
     * Shared by the six String properties; a JSON null reaching any of them is rejected in
     * fromJson through unexpectedNull rather than stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            kotlin.collections.emptySet(), "comName")

    /**
     * Shared by the five list properties, which, unlike the strings, accept JSON null and keep it
     * as the value.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
            String::class.java), kotlin.collections.emptySet(), "companyTypes")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            kotlin.collections.emptySet(), "userEmailVerifiedFlag")

    @Volatile
    private var constructorRef: Constructor<BuyerInfo>? = null

    /**
     * The capacity of 31 matches exactly the 31 characters appended.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BuyerInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): BuyerInfo {
        var comName: String? = null
        var contactUserName: String? = null
        var countryOrRegion: String? = null
        var countryImageUrl: String? = null
        var timeZone: String? = null
        var companyTypes: List<String>? = null
        var businessRanges: List<String>? = null
        var preferredSupplierTypes: List<String>? = null
        var companyProfile: String? = null
        var preferredKeywords: List<String>? = null
        var preferredCatalogs: List<String>? = null
        var userEmailVerifiedFlag: Boolean = false
        // Starts with every bit set; reading key n clears bit n, so a set bit among the low twelve
        // means that key never appeared. Example: an object with only comName and timeZone clears
        // bits 0 and 4, leaving 0xffffffee.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Gives the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the key and skipValue drops its whole value, nested arrays
                    // and objects included, so the loop resumes at the next key.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here fails with unexpectedNull, which names the property and the
                    // reader's path.
                    comName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comName",
                            "comName", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    contactUserName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "contactUserName", "contactUserName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    countryOrRegion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "countryOrRegion", "countryOrRegion", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    countryImageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "countryImageUrl", "countryImageUrl", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "timeZone", "timeZone", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // Null is accepted and the bit is still cleared, so an explicit null replaces
                    // the default while an absent key does not.
                    companyTypes = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    businessRanges = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    preferredSupplierTypes = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    companyProfile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "companyProfile", "companyProfile", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    preferredKeywords = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    preferredCatalogs = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    // The local starts as false, but that value only matters when this key was
                    // read; otherwise the bit stays set and the default constructor supplies the
                    // value.
                    userEmailVerifiedFlag = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("userEmailVerifiedFlag", "userEmailVerifiedFlag",
                            reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                else -> {
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for any enclosing
        // adapter.
        reader.endObject()
        // Equals 0xfffff000 only when all twelve low bits were cleared, meaning every key was
        // present. That guarantees the String locals are non-null, so the as String casts below
        // cannot fail.
        if (mask0 == 0xfffff000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BuyerInfo(
                comName = comName as String,
                contactUserName = contactUserName as String,
                countryOrRegion = countryOrRegion as String,
                countryImageUrl = countryImageUrl as String,
                timeZone = timeZone as String,
                companyTypes = companyTypes,
                businessRanges = businessRanges,
                preferredSupplierTypes = preferredSupplierTypes,
                companyProfile = companyProfile as String,
                preferredKeywords = preferredKeywords,
                preferredCatalogs = preferredCatalogs,
                userEmailVerifiedFlag = userEmailVerifiedFlag
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BuyerInfo> = this.constructorRef ?:
                    BuyerInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    List::class.java, List::class.java, List::class.java,
                    String::class.java, List::class.java, List::class.java, Boolean::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Cached so that later objects with missing keys skip the
                        // getDeclaredConstructor lookup.
                        this.constructorRef = it
                    }
            // Arguments are the twelve properties, then mask0, whose still-set bits tell Kotlin's
            // default-argument constructor which parameters to replace with defaults, then null
            // for the marker parameter. Nulls passed for absent Strings are discarded there. With
            // mask 0xffffffee, only comName and timeZone keep the values read.
            return localConstructor.newInstance(
                comName,
                contactUserName,
                countryOrRegion,
                countryImageUrl,
                timeZone,
                companyTypes,
                businessRanges,
                preferredSupplierTypes,
                companyProfile,
                preferredKeywords,
                preferredCatalogs,
                userEmailVerifiedFlag,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BuyerInfo?) {
        // Only non-null values are accepted; callers that need null must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key on each call, in the same order as options, including list keys whose
        // values are null; how a null list comes out is left to nullableListOfStringAdapter and
        // the writer.
        writer.beginObject()
        writer.name("comName")
        stringAdapter.toJson(writer, value.comName)
        writer.name("contactUserName")
        stringAdapter.toJson(writer, value.contactUserName)
        writer.name("countryOrRegion")
        stringAdapter.toJson(writer, value.countryOrRegion)
        writer.name("countryImageUrl")
        stringAdapter.toJson(writer, value.countryImageUrl)
        writer.name("timeZone")
        stringAdapter.toJson(writer, value.timeZone)
        writer.name("companyTypes")
        nullableListOfStringAdapter.toJson(writer, value.companyTypes)
        writer.name("businessRanges")
        nullableListOfStringAdapter.toJson(writer, value.businessRanges)
        writer.name("preferredSupplierTypes")
        nullableListOfStringAdapter.toJson(writer, value.preferredSupplierTypes)
        writer.name("companyProfile")
        stringAdapter.toJson(writer, value.companyProfile)
        writer.name("preferredKeywords")
        nullableListOfStringAdapter.toJson(writer, value.preferredKeywords)
        writer.name("preferredCatalogs")
        nullableListOfStringAdapter.toJson(writer, value.preferredCatalogs)
        writer.name("userEmailVerifiedFlag")
        // The Boolean is boxed to pass through booleanAdapter.
        booleanAdapter.toJson(writer, value.userEmailVerifiedFlag)
        writer.endObject()
    }
}
