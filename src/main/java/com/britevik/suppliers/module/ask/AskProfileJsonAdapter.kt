/*
 * Converts AskProfile to and from a JSON object whose keys isMember, isAdmin, isBlacklist and
 * isHasNew hold integers and whose key guideUrl holds a string. Reading walks the object once,
 * skips unknown keys and clears one bitmask bit for each key it finds. When all five keys appear,
 * the public constructor is called directly. Otherwise a Kotlin default-arguments constructor is
 * found by reflection on the first partial read and cached in constructorRef, and AskProfile fills
 * in the absent values. Writing emits all five keys in a fixed order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AskProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AskProfile>() {
    /**
     * The order sets the indexes that selectName returns, 0 for isMember up to 4 for guideUrl, and
     * the when branches below depend on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isMember", "isAdmin",
            "isBlacklist", "isHasNew", "guideUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "isMember")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "guideUrl")

    /**
     * Set lazily by fromJson, and volatile so that a constructor cached by one thread is seen by
     * other threads.
     */
    @Volatile
    private var constructorRef: Constructor<AskProfile>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AskProfile)"

    override fun fromJson(reader: JsonReader): AskProfile {
        reader.beginObject()
        // Each cleared bit marks a parameter that was present in the JSON
        var mask0 = -1
        // If a key is absent, this 0 (or null for guideUrl) is still passed to the constructor,
        // but its set mask bit makes the default apply instead.
        var isMember: Int? = 0
        var isAdmin: Int? = 0
        var isBlacklist: Int? = 0
        var isHasNew: Int? = 0
        var guideUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields in the
                    // payload do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws instead of falling back to a default; only a missing key
                    // gets the default.
                    isMember = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMember", "isMember", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isAdmin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAdmin", "isAdmin", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isBlacklist = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBlacklist", "isBlacklist", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    isHasNew = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isHasNew", "isHasNew", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    guideUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guideUrl", "guideUrl", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }

        }
        reader.endObject()
        // Clearing all five low bits leaves 0xffffffe0. For example, if only isMember and guideUrl
        // are present the mask is 0xffffffee, so bits 1 to 3 stay set and isAdmin, isBlacklist and
        // isHasNew take their defaults.
        return if (mask0 == 0xffffffe0.toInt()) {
            AskProfile(
                    isMember = isMember!!,
                    isAdmin = isAdmin!!,
                    isBlacklist = isBlacklist!!,
                    isHasNew = isHasNew!!,
                    guideUrl = guideUrl as String
            )
        } else {
            // Missing parameters are filled with their defaults by the synthetic constructor
            val localConstructor = this.constructorRef ?:
            AskProfile::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            } as Constructor<AskProfile>

            // The mask tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                    isMember as Any,
                    isAdmin as Any,
                    isBlacklist as Any,
                    isHasNew as Any,
                    guideUrl,
                    mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AskProfile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isMember")
        intAdapter.toJson(writer, value_.isMember)
        writer.name("isAdmin")
        intAdapter.toJson(writer, value_.isAdmin)
        writer.name("isBlacklist")
        intAdapter.toJson(writer, value_.isBlacklist)
        writer.name("isHasNew")
        intAdapter.toJson(writer, value_.isHasNew)
        writer.name("guideUrl")
        stringAdapter.toJson(writer, value_.guideUrl)
        writer.endObject()
    }
}
