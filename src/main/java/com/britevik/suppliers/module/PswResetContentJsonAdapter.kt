/*
 * Converts PswResetContent to and from JSON objects with Moshi. fromJson reads the five known keys
 * into locals, clearing one mask bit for each key it sees. When every key was present, it calls
 * the constructor directly. Otherwise it calls the Kotlin default-arguments constructor through
 * reflection, so missing keys take their declared defaults. The reflective constructor is looked
 * up once and cached in a volatile field shared across calls. toJson always writes all five keys
 * in a fixed order.
 */
package com.britevik.suppliers.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PswResetContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PswResetContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("resetKey", "safetyMobile",
        "eComId", "areaCode", "email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "resetKey")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "areaCode")

    @Volatile
    private var constructorRef: Constructor<PswResetContent>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PswResetContent").append(')')
    }

    override fun fromJson(reader: JsonReader): PswResetContent {
        var resetKey: String? = null
        var safetyMobile: String? = null
        var eComId: String? = null
        var areaCode: String? = null
        var email: String? = null

        // Bits 0 to 4 stand for resetKey, safetyMobile, eComId, areaCode and email in that order.
        // A cleared bit means the key was read; a bit still set tells the default constructor to
        // use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any of the three non-null strings throws here instead of
                    // falling back to the default.
                    resetKey = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("resetKey", "resetKey", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    safetyMobile = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("safetyMobile", "safetyMobile", reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    eComId = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("eComId", "eComId", reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    areaCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with its low five bits cleared, so this matches only when all five keys
        // appeared. For example, a missing email leaves the mask at 0xfffffff0, and parsing goes
        // the reflective way.
        if (mask == 0xffffffe0.toInt()) {
            return PswResetContent(
                resetKey = resetKey!!,
                safetyMobile = safetyMobile!!,
                eComId = eComId!!,
                areaCode = areaCode,
                email = email
            )
        }
        // Copying the field into a local avoids a second volatile read. If two threads race here,
        // both only repeat the same lookup.
        var localConstructorRef = constructorRef
        // The synthetic constructor takes the five values, then the int mask, then the
        // DefaultConstructorMarker type.
        val constructorParameters = arrayOf<Class<*>>(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType!!,
            Util.DEFAULT_CONSTRUCTOR_MARKER!!)
        if (localConstructorRef == null) {
            localConstructorRef = PswResetContent::class.java.getDeclaredConstructor(*constructorParameters)
                .also {
                    constructorRef = it
                }
        }
        // Missing keys are passed as null. For each bit still set, the constructor ignores the
        // passed value and uses the declared default, such as "" for resetKey.
        return localConstructorRef.newInstance(resetKey, safetyMobile, eComId, areaCode, email, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: PswResetContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resetKey")
        stringAdapter.toJson(writer, value.resetKey)

        writer.name("safetyMobile")
        stringAdapter.toJson(writer, value.safetyMobile)

        writer.name("eComId")
        stringAdapter.toJson(writer, value.eComId)

        writer.name("areaCode")
        nullableStringAdapter.toJson(writer, value.areaCode)

        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)

        writer.endObject()
    }
}
