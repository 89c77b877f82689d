/*
 * Converts SignUpListContent to and from a JSON object that holds one list of SignUpItem entries.
 * The list is read and written by an adapter built from the Moshi instance for that list type, and
 * it handles each element as a SignUpItem. A single mask bit tells fromJson whether the key
 * appeared. If it did not, the default-argument constructor supplies the class default of null.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpListContentJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpListContent>() {
    @Volatile
    private var constructorRef: Constructor<SignUpListContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "snsCampaignVOList"
    )
  
    /**
     * Nullable adapter: a JSON null list is stored as null without an exception.
     */
    private val nullableListOfSignUpItemAdapter: JsonAdapter<MutableList<SignUpItem>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, SignUpItem::class.java),
        setOf(), "snsCampaignVOList")
    
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SignUpListContent").append(')') }
    
    override fun fromJson(reader: JsonReader): SignUpListContent {
        var signUpListContent: MutableList<SignUpItem>? = null
        // Bit 0 stays set while the property has not been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    signUpListContent = nullableListOfSignUpItemAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 0 was cleared, so the key was present, even if its value was null.
        if (mask0 == -2) {
            return SignUpListContent(
                snsCampaignVOList = signUpListContent
            )
        }
        // The property was absent: the synthetic constructor fills in its default.
        val localConstructor = this.constructorRef ?: SignUpListContent::class.java.getDeclaredConstructor(
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // With the key absent, mask0 stays -1, so the constructor ignores the null passed for the
        // list and applies its default. The lookup names java.util.List because MutableList maps
        // to it on the JVM.
        return localConstructor.newInstance(signUpListContent, mask0, null)
    }
    
    override fun toJson(writer: JsonWriter, value: SignUpListContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("snsCampaignVOList")
        nullableListOfSignUpItemAdapter.toJson(writer, value.snsCampaignVOList)
        writer.endObject()
    }
}
