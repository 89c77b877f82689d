/*
 * Reads and writes SubAccount as a JSON object with Moshi for its six keys, skipping unknown ones.
 * fromJson rejects a JSON null for any of the five non-null string keys, while areaCode may be
 * null. Each key that appears clears its own bit in a mask. When all six appeared, the ordinary
 * constructor is called. Otherwise a Kotlin defaults constructor, found by reflection, receives
 * the mask so that absent fields keep their declared defaults. toJson writes every field in
 * declaration order.
 */
package com.britevik.suppliers.module.service.mobile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubAccountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubAccount>() {
    /**
     * selectName returns indexes 0 to 5 in this order, which must match both the when branches and
     * the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bindFlag", "safetyMobile", "userName",
            "eSubUserId", "statusMessage", "areaCode")

    /**
     * This is shared by the five required string fields; fromJson turns its null result into an
     * unexpectedNull error that names the field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bindFlag")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "areaCode")

    @Volatile
    private var constructorRef: Constructor<SubAccount>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "SubAccount" + ")"

    override fun fromJson(reader: JsonReader): SubAccount {
        var bindFlag: String? = null
        var safetyMobile: String? = null
        var userName: String? = null
        var eSubUserId: String? = null
        var statusMessage: String? = null
        var areaCode: String? = null
        // Bit i stays set while the key at index i is absent; -1 starts with every bit set,
        // meaning all fields take defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here raises an error instead of falling back to the default "0".
                    bindFlag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bindFlag", "bindFlag",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    safetyMobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("safetyMobile",
                            "safetyMobile", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "userName",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    eSubUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eSubUserId",
                            "eSubUserId", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    statusMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusMessage",
                            "statusMessage", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // An explicit null is accepted and clears bit 5 like any other value.
                    areaCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing all six low bits gives 0xffffffc0. For example, JSON without areaCode leaves
        // bit 5 set, so mask0 is 0xffffffe0 and the reflective path is taken.
        return if (mask0 == 0xffffffc0.toInt()) {
            SubAccount(
                bindFlag = bindFlag!!,
                safetyMobile = safetyMobile!!,
                userName = userName!!,
                eSubUserId = eSubUserId!!,
                statusMessage = statusMessage!!,
                areaCode = areaCode
            )
        } else {
            // The signature has six String parameters, the int mask and the marker, matching the
            // Kotlin defaults constructor; it is cached in constructorRef after the first lookup.
            val localConstructor: Constructor<SubAccount>? = constructorRef ?:
            SubAccount::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Absent fields are passed as null, and the mask tells the constructor to replace them
            // with their defaults.
            localConstructor!!.newInstance(
                bindFlag,
                safetyMobile,
                userName,
                eSubUserId,
                statusMessage,
                areaCode,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SubAccount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bindFlag")
        stringAdapter.toJson(writer, value_.bindFlag)
        writer.name("safetyMobile")
        stringAdapter.toJson(writer, value_.safetyMobile)
        writer.name("userName")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("eSubUserId")
        stringAdapter.toJson(writer, value_.eSubUserId)
        writer.name("statusMessage")
        stringAdapter.toJson(writer, value_.statusMessage)
        writer.name("areaCode")
        nullableStringAdapter.toJson(writer, value_.areaCode)
        writer.endObject()
    }
}
