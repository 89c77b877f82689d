/*
 * Reads and writes ConferenceListContent as a JSON object with keys attentionCity and
 * conferenceList, passing each list to a Moshi adapter obtained once at construction. fromJson
 * records in a bitmask which keys appeared. When both appeared it calls the primary constructor;
 * otherwise it calls the Kotlin synthetic defaults constructor, found by reflection and cached in
 * constructorRef. toJson always writes both keys.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConferenceListContentJsonAdapter(moshi: Moshi) : JsonAdapter<ConferenceListContent>() {
    /**
     * The key order here fixes the indices 0 and 1 that selectName returns below; any other key
     * gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attentionCity",
            "conferenceList")

    private val nullableListOfCityAdapter: JsonAdapter<MutableList<City>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, City::class.java),
            emptySet(), "attentionCity")

    private val nullableListOfConferenceAdapter: JsonAdapter<MutableList<Conference>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, Conference::class.java),
            emptySet(), "conferenceList")

    /**
     * Filled lazily on first use; two threads racing here at worst repeat the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ConferenceListContent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ConferenceListContent)"

    override fun fromJson(reader: JsonReader): ConferenceListContent {
        reader.beginObject()
        var attentionCity: MutableList<City>? = null
        var conferenceList: MutableList<Conference>? = null
        // Starts with every bit set, and reading a key clears its bit, so a bit still set means
        // the constructor should use the default for that parameter.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    attentionCity = nullableListOfCityAdapter.fromJson(reader)
                    // $mask = $mask and (1 << 0).inv()
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    conferenceList = nullableListOfConferenceAdapter.fromJson(reader)
                    // $mask = $mask and (1 << 1).inv()
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their whole value, so extra fields do
                    // not fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This equals -4 only when bits 0 and 1 were both cleared, meaning both keys were read;
        // whatever the adapter returned for a key, even null, is then kept rather than replaced by
        // the default.
        if (mask0 == 0xffff_fffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return ConferenceListContent(attentionCity, conferenceList)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = ConferenceListContent::class.java.getDeclaredConstructor(
                        List::class.java, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Example: if only attentionCity is present, mask0 ends at -2, so bit 1 makes the
            // constructor use the default empty list for conferenceList; the trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(attentionCity, conferenceList, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ConferenceListContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attentionCity")
        nullableListOfCityAdapter.toJson(writer, value_.attentionCity)
        writer.name("conferenceList")
        nullableListOfConferenceAdapter.toJson(writer, value_.conferenceList)
        writer.endObject()
    }
}
