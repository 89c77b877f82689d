/*
 * Converts SignUpItem to and from a JSON object with three properties. fromJson clears one mask
 * bit for each property it reads. If all three appeared, it calls the primary constructor;
 * otherwise it passes the mask to the cached default-argument constructor, so missing fields take
 * the class defaults. toJson always writes all three names in the same order.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpItemJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpItem>() {
    @Volatile
    private var constructorRef: Constructor<SignUpItem>? = null

    /**
     * The position of each name here is the branch number and the bit index used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "campaignId", "campaignNameCn", "campaignApplyFlag"
    )
  
    /**
     * One String adapter serves both campaignId and campaignNameCn.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "campaignId")
    
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, setOf(), "campaignApplyFlag")
    
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SignUpItem").append(')') }
    
    override fun fromJson(reader: JsonReader): SignUpItem {
        var campaignId: String? = null
        var campaignNameCn: String? = null
        // Starts as false so the reflective call never unboxes null into the primitive boolean
        // parameter.
        var campaignApplyFlag: Boolean? = false
        // Bit n stays set while the n-th property has not been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected with an exception instead of becoming the
                    // empty-string default.
                    campaignId = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("campaignId", "campaignId", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    campaignNameCn = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("campaignNameCn", "campaignNameCn", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    campaignApplyFlag = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("campaignApplyFlag", "campaignApplyFlag", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with 7 cleared is -8, meaning bits 0 to 2 were all cleared and every property was
        // read.
        if (mask0 == -8) {
            return SignUpItem(
                campaignId = campaignId ?: "",
                campaignNameCn = campaignNameCn ?: "",
                campaignApplyFlag = campaignApplyFlag ?: false
            )
        }
        // Some properties were absent: the synthetic constructor fills in their defaults.
        val localConstructor = this.constructorRef ?: SignUpItem::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Example: JSON with only campaignId gives mask0 -2. Bits 1 and 2 stay set, so
        // campaignNameCn becomes "" and campaignApplyFlag becomes false, whatever values are
        // passed for them.
        return localConstructor.newInstance(campaignId, campaignNameCn, campaignApplyFlag, mask0, null)
    }
    
    override fun toJson(writer: JsonWriter, value: SignUpItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("campaignId")
        stringAdapter.toJson(writer, value.campaignId)
        writer.name("campaignNameCn")
        stringAdapter.toJson(writer, value.campaignNameCn)
        writer.name("campaignApplyFlag")
        booleanAdapter.toJson(writer, value.campaignApplyFlag)
        writer.endObject()
    }
}
