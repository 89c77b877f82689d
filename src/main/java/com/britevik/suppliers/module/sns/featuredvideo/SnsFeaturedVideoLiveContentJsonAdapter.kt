/*
 * Converts SnsFeaturedVideoLiveContent to and from JSON with Moshi, reusing nullable Int and List
 * adapters obtained once from the Moshi instance. fromJson records in a bitmask which of the four
 * keys appeared. If all four did, it calls the primary constructor; otherwise it calls Kotlin's
 * defaults constructor by reflection, so absent fields take their declared defaults. toJson writes
 * the same four keys.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsFeaturedVideoLiveContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SnsFeaturedVideoLiveContent>() {

    /**
     * The index of each name here is what selectName returns, so the when branches 0 to 3 must
     * stay in this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("currentPage", "data", "sizePerPage", "totalPage")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "currentPage")

    private val nullableListOfSnsFeaturedVideoLiveDataAdapter:
        JsonAdapter<List<SnsFeaturedVideoLiveData>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SnsFeaturedVideoLiveData::class.java
            ), emptySet(), "data"
        )

    /**
     * Caches the defaults constructor. It is volatile so a value stored by one thread is seen by
     * others; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SnsFeaturedVideoLiveContent>? = null

    override fun fromJson(reader: JsonReader): SnsFeaturedVideoLiveContent {
        var currentPage: Int? = null
        var data: List<SnsFeaturedVideoLiveData>? = null
        var sizePerPage: Int? = null
        var totalPage: Int? = null
        // Starts with every bit set. Reading a key clears its bit (currentPage 1, data 2,
        // sizePerPage 4, totalPage 8), even when the value read is null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    currentPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    data = nullableListOfSnsFeaturedVideoLiveDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    sizePerPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    totalPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 means the low four bits are all clear, so every key was present. For example,
        // reading only currentPage and data gives -1 & ~1 & ~2 = -4, so the reflective path runs
        // and the still-set bits 4 and 8 make sizePerPage and totalPage take their defaults.
        if (mask0 == -16) {
            return SnsFeaturedVideoLiveContent(currentPage, data, sizePerPage, totalPage)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                constructorRef =
                    SnsFeaturedVideoLiveContent::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = constructorRef
            }

            return constructorRef.newInstance(
                currentPage, data, sizePerPage, totalPage, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SnsFeaturedVideoLiveContent?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Keys are written in declaration order, and each value, null included, is passed to its
        // adapter.
        writer.beginObject()
        writer.name("currentPage")
        nullableIntAdapter.toJson(writer, value.currentPage)
        writer.name("data")
        nullableListOfSnsFeaturedVideoLiveDataAdapter.toJson(writer, value.data)
        writer.name("sizePerPage")
        nullableIntAdapter.toJson(writer, value.sizePerPage)
        writer.name("totalPage")
        nullableIntAdapter.toJson(writer, value.totalPage)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SnsFeaturedVideoLiveContent" + ')'
    }
}
