/*
 * Converts SignUpInfo to and from a JSON object with five named properties. fromJson accepts names
 * in any order and clears one bit of a mask for each property it reads. If any property was
 * missing, it calls the Kotlin default-argument constructor, found by reflection and cached,
 * instead of the primary constructor. toJson writes all five names in a fixed order. Both
 * directions reuse child adapters taken once from the Moshi instance.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpInfo>() {
    /**
     * Holds the default-argument constructor after the first lookup. Concurrent first calls may
     * each look it up, and the volatile write makes the cached value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SignUpInfo>? = null

    /**
     * The position of each name here is the branch number in fromJson and the bit that branch
     * clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "signUpConditionFlag", "signUpStatus", "grayStatement", "grayType", "grayFlag"
    )
  
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, setOf(), "signUpConditionFlag")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "signUpStatus")
  
    
    /**
     * Boxed Boolean adapter, so a JSON null for grayFlag is accepted rather than rejected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, setOf(), "grayFlag")
    
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SignUpInfo").append(')') }
    
    override fun fromJson(reader: JsonReader): SignUpInfo {
        // Starts as false rather than null, so the reflective constructor never gets null for its
        // primitive boolean parameter when the flag is absent.
        var signUpConditionFlag: Boolean? = false
        var signUpStatus: String? = null
        var grayStatement: String? = null
        var grayType: String? = null
        var grayFlag: Boolean? = null
        // Bit n stays set while the n-th property has not been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here; only an absent key falls back to the
                    // default.
                    signUpConditionFlag = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("signUpConditionFlag", "signUpConditionFlag", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    signUpStatus = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("signUpStatus", "signUpStatus", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    grayStatement = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("grayStatement", "grayStatement", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    grayType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("grayType", "grayType", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // Unlike the other properties, null is kept as a valid value and still counts
                    // as read.
                    grayFlag = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all five clears bits 0 to 4: -1 with 31 cleared gives -32, so every property
        // came from the JSON.
        if (mask0 == -32) {
            return SignUpInfo(
                signUpConditionFlag = signUpConditionFlag ?: false,
                signUpStatus = signUpStatus!!,
                grayStatement = grayStatement!!,
                grayType = grayType!!,
                grayFlag
            )
        }
        // Some properties were absent: the synthetic constructor fills in their defaults.
        val localConstructor = this.constructorRef ?: SignUpInfo::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Example: if only grayFlag is missing, mask0 is -1 with 15 cleared, which is -16. Bit 4
        // stays set, so the constructor uses grayFlag's default and ignores the null passed here.
        return localConstructor.newInstance(
            signUpConditionFlag, signUpStatus, grayStatement, grayType, grayFlag, mask0, null
        )
    }
    
    override fun toJson(writer: JsonWriter, value: SignUpInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signUpConditionFlag")
        booleanAdapter.toJson(writer, value.signUpConditionFlag)
        writer.name("signUpStatus")
        stringAdapter.toJson(writer, value.signUpStatus)
        writer.name("grayStatement")
        stringAdapter.toJson(writer, value.grayStatement)
        writer.name("grayType")
        stringAdapter.toJson(writer, value.grayType)
        writer.name("grayFlag")
        nullableBooleanAdapter.toJson(writer, value.grayFlag)
        writer.endObject()
    }
}
